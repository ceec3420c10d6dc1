/*
 * Drives the recordings screen through Robolectric. Each test opens the screen from the function
 * tab with order "9032" and waits until the list adapter holds rows. The helpers read state
 * straight from the views: the adapter's file ids in display order, the bound row for a file id,
 * the message of the latest shown dialog, and the day cells of the calendar that carry a mark. The
 * tests click and then assert on these. Asynchronous server replies are polled through the waitFor
 * helpers rather than assumed. JobsRun starts the platform before each test and stops it after.
 */
package com.solnefen.cheji.jobs;

import static com.solnefen.cheji.jobs.FunctionJobsTest.find;
import static com.solnefen.cheji.jobs.FunctionJobsTest.press;
import static com.solnefen.cheji.jobs.FunctionJobsTest.str;
import static com.solnefen.cheji.jobs.FunctionJobsTest.text;
import static com.solnefen.cheji.jobs.FunctionJobsTest.toast;
import static com.solnefen.cheji.jobs.FunctionJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solnefen.cheji.AppRun;
import com.solnefen.cheji.Logic.SetSoundFileReadDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.SoundFilesListAdapter;
import com.solnefen.cheji.model.SoundFilesListModel;
import com.solnefen.cheji.ui.activity.MainActivity;
import com.solnefen.cheji.ui.activity.SoundFilesListActivity;
import com.xiaochao.lcrapiddeveloplibrary.widget.SpringView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 12: the recordings screen (order 9032) of the Sedan, opened from the function tab on a fresh tracking stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordingJobsTest {
    /**
     * Captured once when the class loads. Every expected date on the screen, such as yesterday for
     * the back button or today's day number in the calendar, is derived from this value.
     */
    static final LocalDate TODAY = LocalDate.now();

    @Before
    public void start() {
        // Runs before every test, so each test opens the screen on a newly started platform.
        JobsRun.freshPlatform();
    }

    @After
    public void stop() {
        JobsRun.stopPlatform();
    }

    static SoundFilesListActivity recordings(MainActivity main) throws Exception {
        // Waiting for at least one id means the first page has arrived. Callers then use row() and
        // ids() without waiting again, so a day with no recordings would make this wait never
        // succeed.
        SoundFilesListActivity screen = FunctionJobsTest.open(main, "9032");
        waitFor(() -> ids(screen).size() > 0);
        return screen;
    }

    static SoundFilesListAdapter adapter(SoundFilesListActivity screen) {
        return (SoundFilesListAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter();
    }

    static List<Integer> ids(SoundFilesListActivity screen) {
        List<Integer> ids = new ArrayList<>();
        // Ids come out in adapter order, which is the display order. For today's list the tests
        // expect [104, 103, 102].
        for (SoundFilesListModel item : adapter(screen).getData()) ids.add(item.FileId);
        return ids;
    }

    static View row(SoundFilesListActivity screen, int fileId) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The row must be in the adapter and bound. For an absent id, indexOf gives -1, no holder
        // is found, and reading itemView fails.
        return list.findViewHolderForAdapterPosition(ids(screen).indexOf(fileId)).itemView;
    }

    /** The message of the progress overlay now shown. */
    static String overlay() {
        Dialog shown = ShadowDialog.getLatestDialog();
        // Gives "" when there is no dialog or the latest one is dismissed, so callers can compare
        // with equals. The text is the first TextView that find() meets under the dialog's decor
        // view.
        return shown == null || !shown.isShowing() ? "" : ((TextView) find(shown.getWindow().getDecorView(), TextView.class)).getText().toString();
    }

    static void settle() throws InterruptedException {
        // The condition is never true, so this only waits out the 1600 ms, letting pending
        // replies, timers and overlays finish.
        JobsRun.waitFor(() -> false, 1600);
    }

    /** The days of the calendar month with a mark. */
    static List<String> marked(SoundFilesListActivity screen) {
        List<String> days = new ArrayList<>();
        // Calendar day cells are the tagged TextViews found by cells().
        for (View cell : cells(screen.findViewById(R.id.calendarView), new ArrayList<>())) {
            String day = ((TextView) cell).getText().toString();
            // A marked day's text has a line break after the day number, so the part before it is
            // the day. For example, "14\n…" gives "14", while an unmarked "15" is skipped.
            if (day.contains("\n")) days.add(day.split("\n")[0]);
        }
        return days;
    }

    static void pressSwitch(SoundFilesListActivity screen, int id) throws InterruptedException {
        // Clearing earlier toasts lets the first wait see only the toast produced by this click.
        ShadowToast.reset();
        CompoundButton button = screen.findViewById(id);
        // The button is held pressed while it is clicked, as a finger would hold it, and then
        // released.
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        waitFor(() -> toast() != null);
        // Waits for the checked state to be true, so this helper only fits switches being turned
        // on.
        waitFor(() -> on(screen, id)); // the device status read back
    }

    static boolean on(SoundFilesListActivity screen, int id) {
        return ((CompoundButton) screen.findViewById(id)).isChecked();
    }

    @Test
    public void theRecordingsOfADayArePagedAndChosenByDayOrCalendar() throws Exception {
        SoundFilesListActivity screen = recordings(FunctionJobsTest.functions());
        AppRun.screenshot(screen, "j12-recordings");
        assertEquals(TODAY.toString(), text(screen, R.id.dateTime));
        assertEquals(Arrays.asList(104, 103, 102), ids(screen));
        SpringView spring = screen.findViewById(R.id.springView);
        // Setting the refresh state and then calling onRefresh stands in for a pull-down. Waiting
        // for the state to clear shows the load has finished.
        spring.setRefreshing(true); // pulled: the next page holds none, so the list stays
        screen.onRefresh();
        waitFor(() -> !spring.isRefreshing());
        assertEquals(Arrays.asList(104, 103, 102), ids(screen));

        // The back button steps one day earlier. Yesterday holds only 101, and the day before
        // holds nothing, which shows the no-data overlay.
        screen.findViewById(R.id.backText).performClick();
        waitFor(() -> ids(screen).size() == 1);
        assertEquals(TODAY.minusDays(1).toString(), text(screen, R.id.dateTime));
        assertEquals(Arrays.asList(101), ids(screen));
        screen.findViewById(R.id.backText).performClick();
        waitFor(() -> ids(screen).isEmpty());
        assertEquals(str(R.string.App_NoData), overlay());
        assertEquals(0, ids(screen).size());
        // The next button steps forward one day, from two days back to yesterday.
        screen.findViewById(R.id.nextText).performClick();
        waitFor(() -> ids(screen).size() == 1);
        assertEquals(TODAY.minusDays(1).toString(), text(screen, R.id.dateTime));

        // Tapping the date shows the calendar panel. Its marks load asynchronously, hence the
        // wait.
        screen.findViewById(R.id.dateTime).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.calendarLinear).getVisibility());
        waitFor(() -> !marked(screen).isEmpty());
        List<String> marked = marked(screen);
        AppRun.screenshot(screen, "j12-recordings-calendar");
        assertTrue(marked.toString(), marked.contains(String.valueOf(TODAY.getDayOfMonth())));
        // Today and yesterday are marked. On the first of a month yesterday falls in the previous
        // month, so only one mark is expected.
        assertEquals(TODAY.minusDays(1).getMonth() == TODAY.getMonth() ? 2 : 1, marked.size());
        for (View cell : cells(screen.findViewById(R.id.calendarView), new ArrayList<>())) {
            // Matching the day number plus "\n" picks only the marked cell for today. For example,
            // "1\n" does not match "11\n…".
            if (((TextView) cell).getText().toString().startsWith(TODAY.getDayOfMonth() + "\n")) cell.performClick();
        }
        // Confirming loads the chosen day (three recordings) and hides the calendar.
        screen.findViewById(R.id.confirmText).performClick();
        waitFor(() -> ids(screen).size() == 3);
        assertEquals(TODAY.toString(), text(screen, R.id.dateTime));
        assertEquals(View.GONE, screen.findViewById(R.id.calendarLinear).getVisibility());

        // Points the platform at port 1 on the local host, where nothing listens. The test relies
        // on the next load reading this property, so going back a day fails with the network
        // message.
        System.setProperty("cheji.platform.url", "http://127.0.0.1:1/WebService.asmx"); // no platform
        screen.findViewById(R.id.backText).performClick();
        waitFor(() -> overlay().equals(str(R.string.App_Tips_NetWorkFailed)));
        assertEquals(str(R.string.App_Tips_NetWorkFailed), overlay());
    }

    static List<View> cells(View view, List<View> found) {
        // Collects every TextView that has a tag, at any depth. The walk is depth-first and fills
        // and returns the list it is given.
        if (view instanceof TextView && view.getTag() != null) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) cells(((android.view.ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void recordingLengthAndSwitchesAreSentAndReadBackFromTheDevice() throws Exception {
        // The main screen is kept so the recordings screen can be reopened later from it.
        MainActivity main = FunctionJobsTest.functions();
        SoundFilesListActivity screen = recordings(main);
        screen.findViewById(R.id.recordingText).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker lengths = (NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class);
        // Device 11 offers four lengths: 1, 2, 3 and 5 minutes.
        assertEquals(Arrays.asList("1" + str(R.string.App_Minute), "2" + str(R.string.App_Minute), "3" + str(R.string.App_Minute),
                "5" + str(R.string.App_Minute)), Arrays.asList(lengths.getDisplayedValues()));
        // A value is chosen before confirming. The toast then shows that the command went out.
        lengths.setValue(1);
        ShadowToast.reset();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> toast() != null);
        assertEquals("Command sent", toast());

        assertFalse(on(screen, R.id.recordSwitch));
        pressSwitch(screen, R.id.recordSwitch);
        assertTrue(on(screen, R.id.recordSwitch));
        pressSwitch(screen, R.id.continuousSwitch);
        assertTrue(on(screen, R.id.continuousSwitch));
        SoundFilesListActivity shown = screen;
        // After both switches are turned on, the recording switch goes off again once the device
        // status is read back, while the continuous switch stays on.
        waitFor(() -> !on(shown, R.id.recordSwitch)); // the device status read back
        assertFalse(on(screen, R.id.recordSwitch));
        // Reopening the screen reads the settings again. Continuous recording must still show as
        // on.
        screen = recordings(main);
        AppRun.screenshot(screen, "j12-recording-settings");
        assertTrue(on(screen, R.id.continuousSwitch));

        // After selecting device 13, the picker offers only 30 seconds and 1 minute, and
        // confirming reports that the device is offline.
        FunctionJobsTest.selectDevice(13); // another model, offline
        SoundFilesListActivity other = FunctionJobsTest.open(main, "9032");
        other.findViewById(R.id.recordingText).performClick();
        picker = (AlertDialog) ShadowDialog.getLatestDialog();
        lengths = (NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(Arrays.asList("30" + str(R.string.App_Second), "1" + str(R.string.App_Minute)), Arrays.asList(lengths.getDisplayedValues()));
        ShadowToast.reset();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> toast() != null);
        assertEquals("Device offline", toast());
    }

    @Test
    public void aRecordingIsDownloadedOncePlayedAndMarkedRead() throws Exception {
        SoundFilesListActivity screen = recordings(FunctionJobsTest.functions());
        // An unread recording shows the red dot until it is played.
        assertEquals(View.VISIBLE, row(screen, 104).findViewById(R.id.item_home_chat_unreadred_left_img).getVisibility());
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice/11/104.amr");
        // Registers the path with ShadowMediaPlayer so the player can prepare it. It declares a
        // 60000 ms duration and a 300 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 300)); // preparing takes a moment
        row(screen, 104).findViewById(R.id.item_home_chat_left_length_rl).performClick();
        // Recording 104 is the first item, so its read flag is checked at index 0.
        waitFor(() -> adapter(screen).mMediaPlayer != null && adapter(screen).mMediaPlayer.isPlaying() && adapter(screen).getData().get(0).IsRead);
        assertTrue(adapter(screen).mMediaPlayer.isPlaying());
        assertEquals(44 + 800 * 3, clip.length()); // the stand-in's clip of 3 s
        assertEquals(View.GONE, row(screen, 104).findViewById(R.id.item_home_chat_unreadred_left_img).getVisibility());
        // The modification time is set to a marker value. A second download would overwrite the
        // file and change it.
        assertTrue(clip.setLastModified(1000));
        // Playback is stopped and pending work settled before the second tap.
        adapter(screen).stopPlayVoice();
        settle();
        row(screen, 104).findViewById(R.id.item_home_chat_left_length_rl).performClick();
        waitFor(() -> adapter(screen).mMediaPlayer != null && adapter(screen).mMediaPlayer.isPlaying());
        assertTrue(adapter(screen).mMediaPlayer.isPlaying());
        assertEquals(1000, clip.lastModified()); // played from the phone, not downloaded again
    }

    @Test
    public void quickTapsMarkEachClipReadAndAClipGoneFromTheServerIsNotSaved() throws Exception {
        SoundFilesListActivity screen = recordings(FunctionJobsTest.functions());
        row(screen, 104).findViewById(R.id.item_home_chat_left_length_rl).performClick();
        // The second tap comes before the first read mark has returned. Both flags must still end
        // up true.
        row(screen, 103).findViewById(R.id.item_home_chat_left_length_rl).performClick(); // before the first mark returns
        waitFor(() -> adapter(screen).getData().get(0).IsRead && adapter(screen).getData().get(1).IsRead);
        assertTrue(adapter(screen).getData().get(0).IsRead && adapter(screen).getData().get(1).IsRead);

        settle();
        // After this server call, tapping 102 must not leave a file at voice/11/102.amr.
        new SetSoundFileReadDAL().SetSoundFileRead(11, "102", 2, 0); // deleted from another phone
        row(screen, 102).findViewById(R.id.item_home_chat_left_length_rl).performClick();
        settle();
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice/11/102.amr").exists()); // the 404 page is no clip
    }

    @Test
    public void aLongPressSharesTheRecordingLink() throws Exception {
        SoundFilesListActivity screen = recordings(FunctionJobsTest.functions());
        row(screen, 103).findViewById(R.id.item_home_chat_left_length_rl).performLongClick();
        // Long pressing a row starts a chooser. The text to share is in the wrapped intent's
        // EXTRA_TEXT.
        Intent chooser = JobsRun.started(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with the device name and two spaces, and ends with the clip's
        // link under /voice/.
        assertTrue(text, text.startsWith("Sedan  ") && text.endsWith("/voice/103.wav"));
    }

    @Test
    public void selectedRecordingsOrAllOfThemAreDeleted() throws Exception {
        SoundFilesListActivity screen = recordings(FunctionJobsTest.functions());
        // Menu item 2 switches the screen into delete mode, showing the delete bar in place of the
        // switches.
        shadowOf(screen).clickMenuItem(2);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_linear).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.switchLinear).getVisibility());
        press(screen.findViewById(R.id.home_chat_delete_button));
        // Deleting with nothing selected only shows the App_NoSelected overlay. The settle lets it
        // clear.
        assertEquals(str(R.string.App_NoSelected), overlay());
        settle();
        // In delete mode a row tap selects the row rather than playing it.
        row(screen, 103).performClick();
        AppRun.screenshot(screen, "j12-recordings-delete");
        press(screen.findViewById(R.id.home_chat_delete_button));
        waitFor(() -> ids(screen).size() == 2);
        // Only 103 is removed, and the screen leaves delete mode.
        assertEquals(Arrays.asList(104, 102), ids(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.delete_linear).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.switchLinear).getVisibility());

        shadowOf(screen).clickMenuItem(2);
        press(screen.findViewById(R.id.home_chat_delete_all));
        // Delete-all first asks for confirmation, and only the positive button clears the list.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.RecordVC_SureToDeleteAll), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        ((android.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ids(screen).isEmpty());
        assertEquals(0, ids(screen).size());
        // Going back a day shows no data, so delete-all also removed the earlier day's recordings.
        screen.findViewById(R.id.backText).performClick(); // yesterday's are gone as well
        waitFor(() -> overlay().equals(str(R.string.App_NoData)));
        assertEquals(str(R.string.App_NoData), overlay());
    }
}
