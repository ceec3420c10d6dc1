/*
 * Shows the recorded sound files of the current device for one day, pages through them, and lets
 * the user change the day, delete files and send recording commands. currentDate and
 * getSoundFilesListRequestModel hold the day, DeviceID and PageNo; the background list task reads
 * them when it runs, so every handler updates them before calling getHomeChatList. items is the
 * same list the adapter displays, so list tasks and delete results change it in place and then
 * refresh the adapter. Opening the calendar starts a month lookup whose answer marks the days that
 * have files. Each sent command is followed by a status lookup that sets the two switches, and
 * their listeners ignore those programmatic changes.
 */
package com.solnefen.cheji.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.allen.library.SuperButton;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.xiaochao.lcrapiddeveloplibrary.container.DefaultFooter;
import com.xiaochao.lcrapiddeveloplibrary.container.DefaultHeader;
import com.xiaochao.lcrapiddeveloplibrary.event.BusProvider;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.xiaochao.lcrapiddeveloplibrary.utils.KeyboardUtils;
import com.xiaochao.lcrapiddeveloplibrary.widget.SpringView;
import com.solnefen.cheji.App;
import com.solnefen.cheji.Logic.GetFilesMonthHistoryDetailsDAL;
import com.solnefen.cheji.Logic.GetSoundFilesListDAL;
import com.solnefen.cheji.Logic.GetVoiceCommandStatusDAL;
import com.solnefen.cheji.Logic.SetSoundFileReadDAL;
import com.solnefen.cheji.MediaPlayerService;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.SoundFilesListAdapter;
import com.solnefen.cheji.event.MessageUnreadEvent;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.model.GetSoundFilesListRequestModel;
import com.solnefen.cheji.model.MonthHistoryDetailsModel;
import com.solnefen.cheji.model.SoundFilesListModel;
import com.solnefen.cheji.model.StateModel;
import com.solnefen.cheji.present.SoundFilesListPresent;
import com.solnefen.cheji.utils.ToolClass;
import com.solnefen.cheji.utils.VoiceTimeUtil;
import com.solnefen.cheji.view.MyPickerView;
import com.solnefen.cheji.view.ProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.functions.Action1;

public class SoundFilesListActivity extends XActivity<SoundFilesListPresent> implements SpringView.OnFreshListener, CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener {

    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.home_chat_select)
    SuperButton home_chat_select;
    @BindView(R.id.delete_linear)
    LinearLayout delete_linear;
    //上一次获取列表的日期
    private String currentDate = "";
    /**
     * Handed to the adapter by reference in initView, so clearing or adding here changes what the
     * RecyclerView shows once the adapter is notified.
     */
    private List<SoundFilesListModel> items = new ArrayList<>();
    /**
     * Rows picked for the last selective delete; after the server confirms, they are removed from
     * items by object identity.
     */
    private List<SoundFilesListModel> deleteFileList = new ArrayList<>();
    @BindView(R.id.selectDate)
    TextView selectDate;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.nextText)
    TextView nextText;
    @BindView(R.id.backText)
    TextView backText;
    @BindView(R.id.dateTime)
    TextView dateTime;
    @BindView(R.id.leftImage)
    ImageView leftImage;
    @BindView(R.id.rightImage)
    ImageView rightImage;
    @BindView(R.id.cancelText)
    TextView cancelText;
    @BindView(R.id.confirmText)
    TextView confirmText;
    @BindView(R.id.calendarLinear)
    LinearLayout calendarLinear;
    @BindView(R.id.recordingRelative)
    RelativeLayout recordingRelative;
    @BindView(R.id.switchRelative)
    RelativeLayout switchRelative;
    @BindView(R.id.continuousRelative)
    LinearLayout continuousRelative;
    @BindView(R.id.recordingText)
    TextView recordingText;
    @BindView(R.id.recordSwitch)
    Switch recordSwitch;
    @BindView(R.id.continuousSwitch)
    Switch continuousSwitch;
    @BindView(R.id.switchLinear)
    LinearLayout switchLinear;
    private MyPickerView singlePicker;

    /**
     * Kept in a field because onPostExecute asks the same instance for the state and rows that
     * doInBackground produced.
     */
    private GetSoundFilesListDAL getSoundFilesListDAL;
    private AsyncTaskGetSoundFilesList asyncTaskGetSoundFilesList;
    private boolean isLoad;
    private SoundFilesListAdapter soundFilesListAdapter;
    private VoiceTimeUtil voiceTimeUtil;
    //录音文件列表请求参数
    private GetSoundFilesListRequestModel getSoundFilesListRequestModel;
    private SharedPreferences sharedPreferences;
    private ProgressView progressView;
    /**
     * Picker labels whose positions must match the index-to-value mapping in the recordingText
     * listener; four entries for model "407", otherwise two.
     */
    private final ArrayList<String> recordingTime = new ArrayList<>();
    /**
     * Delete mode flag, kept in step with the adapter's own isShowDelete so rows show or hide
     * their checkboxes.
     */
    public boolean isShowDelete = false;
    /**
     * Start position of the picker; never changed in this class, so the picker always opens on the
     * first option.
     */
    private int timeIndex = 0;
    private AsyncTaskGetVoiceCommandStatus asyncTaskGetVoiceCommandStatus;
    private AsyncGetMonthHistoryDetails asyncGetMonthHistoryDetails;
    /**
     * Command code passed in by the caller; it chooses which control rows initView shows and is
     * the command id sent with the picked duration.
     */
    private String OrderID = "";
    /**
     * Value sent for the picked duration; an index with no mapping leaves it as the previous pick.
     */
    String recordingTimeStr = "";
    //删除全部
    public Integer isDeleteAll = 0;
    private SetSoundFileReadDAL setSoundFileReadDAL = new SetSoundFileReadDAL();
    //要删除的ID
    private String fileIds = "";
    /**
     * Held so onDestroy can unsubscribe from the bus.
     */
    private Subscription unreadSubscription;

    @Override
    public void init() {
        // Lets a tap on a blank area hide the soft keyboard.
        KeyboardUtils.clickBlankArea2HideSoftInput();
        // All DeviceID reads in this class use this store, and a missing key yields -1.
        sharedPreferences = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
        progressView = new ProgressView(context);
        voiceTimeUtil = new VoiceTimeUtil();
        // Starts on today, in the same yyyy-MM-dd form the calendar confirm builds, so both can be
        // passed to the list request and split on "-".
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        OrderID = getIntent().getStringExtra("OrderID");
        //初始化获取录音文件列表请求参数
        getSoundFilesListRequestModel = new GetSoundFilesListRequestModel();
        //设置当前的DeviceID
        getSoundFilesListRequestModel.DeviceID = sharedPreferences.getInt("DeviceID", -1);
        // The labels built here decide the picker positions; model "407" gets 1, 2, 3 and 5
        // minutes, any other model 30 seconds and 1 minute.
        if (App.getInstance().getCurrentDevice().model.equals("407")) {
            recordingTime.add("1" + getString(R.string.App_Minute));
            recordingTime.add("2" + getString(R.string.App_Minute));
            recordingTime.add("3" + getString(R.string.App_Minute));
            recordingTime.add("5" + getString(R.string.App_Minute));
        } else {
            recordingTime.add("30" + getString(R.string.App_Second));
            recordingTime.add("1" + getString(R.string.App_Minute));

        }
        // Starts the playback service before any row can be played.
        startService(new Intent(this, MediaPlayerService.class));
    }

    @Override
    public void initView() {
        dateTime.setText(currentDate);
        // Other OrderID values leave these rows as the layout sets them.
        if (OrderID.equals("9015")) {
            recordingRelative.setVisibility(View.VISIBLE);
        } else if (OrderID.equals("9031")) {
            switchRelative.setVisibility(View.VISIBLE);
            recordingRelative.setVisibility(View.VISIBLE);
        } else if (OrderID.equals("9032")) {
            switchRelative.setVisibility(View.VISIBLE);
            recordingRelative.setVisibility(View.VISIBLE);
            continuousRelative.setVisibility(View.VISIBLE);
        }
        springView.setType(SpringView.Type.FOLLOW);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置头和尾
        springView.setHeader(new DefaultFooter(context));
        springView.setFooter(new DefaultHeader(context));
        springView.setListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // The adapter gets the items list itself, so items must stay the same object for the life
        // of the screen.
        soundFilesListAdapter = new SoundFilesListAdapter(recyclerView, context, items);
        soundFilesListAdapter.openLoadMore(true);
        recyclerView.setAdapter(soundFilesListAdapter);

    }

    @Override
    public void onMonthChange(int year, int month) {
        // Pads the month to two digits for the title, so month 3 shows as "03"; the request below
        // sends it unpadded, as year-"3".
        String showMonth = month < 10 ? "0" + month : "" + month;
        selectDate.setText(year + getString(R.string.App_Year) + "-" + showMonth + getString(R.string.App_Month));
        // Cancels an unfinished lookup so a quick swipe over several months cannot let an older
        // month's markers overwrite the newer ones.
        if (asyncGetMonthHistoryDetails != null) {
            asyncGetMonthHistoryDetails.cancel(true);
        }
        asyncGetMonthHistoryDetails = new AsyncGetMonthHistoryDetails();
        // A new cached pool per call lets this run beside the serial AsyncTask queue used by the
        // list and status tasks.
        asyncGetMonthHistoryDetails.executeOnExecutor(Executors.newCachedThreadPool(), year + "-" + month);
    }

    /**
     * 获取标记点
     *
     * @param year
     * @param month
     * @param day
     * @param color
     * @param text
     * @return
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        // Year, month and day identify the marked day, and the scheme colour and text are what the
        // calendar draws on it.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @Override
    public void initListener() {
        calendarView.setOnMonthChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnCalendarInterceptListener(this);
        // Caps the selectable range at today, so no future day can be picked.
        calendarView.setRange(2000, 1, 1, calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
        calendarView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the scroll runs after the calendar has been laid out.
                calendarView.scrollToCurrent();
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping a day back resets to page 1 with isLoad false, so the reply replaces
                // the list rather than being added to it.
                currentDate = ToolClass.getSpecifiedDayBefore(currentDate);
                dateTime.setText(currentDate);
                isLoad = false;
                getSoundFilesListRequestModel.PageNo = 1;
                getHomeChatList();
            }
        });
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the back button, one day later.
                currentDate = ToolClass.getSpecifiedDayAfter(currentDate);
                dateTime.setText(currentDate);
                isLoad = false;
                getSoundFilesListRequestModel.PageNo = 1;
                getHomeChatList();
            }
        });
        dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits currentDate into year, month and day to preselect it; this relies on the
                // yyyy-MM-dd form set in init and in the confirm handler.
                calendarView.setSelectStartCalendar(Integer.valueOf(currentDate.split("-")[0]), Integer.valueOf(currentDate.split("-")[1]), Integer.valueOf(currentDate.split("-")[2]));
                String showMonth = calendarView.getSelectedCalendar().getMonth() < 10 ? "0" + calendarView.getSelectedCalendar().getMonth() : "" + calendarView.getSelectedCalendar().getMonth();
                selectDate.setText(calendarView.getSelectedCalendar().getYear() + getString(R.string.App_Year) + "-" + showMonth + getString(R.string.App_Month));
                calendarLinear.setVisibility(View.VISIBLE);
            }
        });
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarLinear.setVisibility(View.GONE);
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero-pads month and day so currentDate keeps the yyyy-MM-dd form; month 3 and
                // day 7 give "-03-07".
                String showMonth = calendarView.getSelectedCalendar().getMonth() < 10 ? "0" + calendarView.getSelectedCalendar().getMonth() : "" + calendarView.getSelectedCalendar().getMonth();
                String showDay = calendarView.getSelectedCalendar().getDay() < 10 ? "0" + calendarView.getSelectedCalendar().getDay() : "" + calendarView.getSelectedCalendar().getDay();
                currentDate = calendarView.getSelectedCalendar().getYear() + "-" + showMonth + "-" + showDay;
                dateTime.setText(currentDate);
                calendarLinear.setVisibility(View.GONE);
                // A confirmed date starts over at page 1 so the reply replaces the previous day's
                // rows.
                isLoad = false;
                getSoundFilesListRequestModel.PageNo = 1;
                getHomeChatList();
            }
        });
        unreadSubscription = BusProvider.getBus().toObservable(MessageUnreadEvent.class).subscribe(new Action1<MessageUnreadEvent>() {
            @Override
            public void call(MessageUnreadEvent event) {
                // Skips work once the activity is finishing, since the list update would touch
                // views being torn down.
                if (!isFinishing()) {
                    // Only CHAT_UNREAD reloads the list, and it reuses the current PageNo and date
                    // rather than resetting to page 1.
                    if (event.getFlag() == MessageUnreadEvent.CHAT_UNREAD) {
                        getHomeChatList();
                    }
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false so touches still reach the RecyclerView for scrolling and row
                // clicks.
                return false;
            }
        });
        // The isPressed check matters because AsyncTaskGetVoiceCommandStatus calls setChecked on
        // this switch; without it each status update would send the command again.
        recordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // 判断switch按钮只有在手动操作下才触发if里的代码
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        // Sends "1" when switched on and "0" when off; the empty callbacks mean
                        // success needs nothing beyond sendCommand's toast and status refresh.
                        sendCommand("9019", "1", state -> {

                        });
                    } else {
                        sendCommand("9019", "0", state -> {
                        });
                    }

                }
            }
        });
        // Same pattern as recordSwitch, with command "9030".
        continuousSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // 判断switch按钮只有在手动操作下才触发if里的代码
                if (compoundButton.isPressed()) {
                    if (isChecked) {
                        sendCommand("9030", "1", state -> {

                        });
                    } else {
                        sendCommand("9030", "0", state -> {
                        });
                    }
                }
            }
        });
        recordingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on every tap, filled from recordingTime and opened at
                // timeIndex.
                singlePicker = new MyPickerView(context);
                singlePicker.setTitle(getString(R.string.RecordVC_RecordingTime));
                singlePicker.setPicker(recordingTime);
                singlePicker.setCyclic(false);
                singlePicker.setSelectOptions(timeIndex);
                singlePicker.setOnoptionsSelectListener(new MyPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3) {
                        // Turns the picked position into the sent value; for model "407", position
                        // 3 gives "5", and otherwise position 1 gives "60".
                        if (App.getInstance().getCurrentDevice().model.equals("407")) {
                            if (options1 == 0) {
                                recordingTimeStr = "1";
                            } else if (options1 == 1) {
                                recordingTimeStr = "2";
                            } else if (options1 == 2) {
                                recordingTimeStr = "3";
                            } else if (options1 == 3) {
                                recordingTimeStr = "5";
                            }
                        } else {
                            if (options1 == 0) {
                                recordingTimeStr = "30";
                            } else if (options1 == 1) {
                                recordingTimeStr = "60";
                            }
                        }
                        // The duration is sent under the screen's own OrderID, not under a fixed
                        // command code.
                        sendCommand(OrderID, recordingTimeStr, state -> {
                        });
                    }
                });
                singlePicker.show();
            }
        });
    }

    /**
     * 发送命令公共方法
     *
     * @param commandId 命令代码
     * @param content   命令参数
     * @param callback  回调
     */
    protected void sendCommand(String commandId, String content, Action1<Integer> callback) {
        // Without a selected device nothing is sent and a toast explains why, so the progress view
        // is never shown.
        DeviceListModel currentDevice = App.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            Toast.makeText(context, R.string.device_not_select, Toast.LENGTH_SHORT).show();
            return;
        }
        progressView.show();
        // The present object sends the command; the success branch parses the reply as a
        // StateModel in JSON form.
        getP().sendVoiceCommandToDevicesForCmd(currentDevice, commandId, content).subscribe(new Action1<Object>() {
            @Override
            public void call(Object result) {
                // Asks for a fresh switch state after every reply, whether or not the command
                // succeeded.
                getCommandStatus();
                String value = result.toString();
                LogUtils.e("subscribe:" + result.toString());
                StateModel stateModel = new Gson().fromJson(value, StateModel.class);
                progressView.hide();
                // The callback runs only for state 0, but the server message is toasted in every
                // case.
                if (stateModel.state == 0) {
                    if (callback != null) {
                        callback.call(stateModel.state);
                    }
                }
                Toast.makeText(context, stateModel.message, Toast.LENGTH_SHORT).show();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On error the spinner is only hidden; no message is shown.
                progressView.hide();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Loads the switch states and the first page for currentDate together when the screen
        // opens.
        getCommandStatus();
        getHomeChatList();
    }

    public void getCommandStatus() {
        // Cancelling the older status task means its result cannot overwrite the switches after a
        // newer request starts.
        if (asyncTaskGetVoiceCommandStatus != null) {
            asyncTaskGetVoiceCommandStatus.cancel(true);
        }
        asyncTaskGetVoiceCommandStatus = new AsyncTaskGetVoiceCommandStatus();
        asyncTaskGetVoiceCommandStatus.execute();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the menu already has at least three items and sets the third one's delete icon.
        menu.getItem(2).setIcon(R.mipmap.chat_delete); //设置icon
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRight2ItemClick() {
        super.onRight2ItemClick();
        // Each tap flips delete mode; entering it hides the switch rows and shows the delete bar,
        // leaving it does the reverse.
        isShowDelete = !isShowDelete;
        if (isShowDelete) {
            soundFilesListAdapter.isShowDelete = true;
            delete_linear.setVisibility(View.VISIBLE);
            switchLinear.setVisibility(View.GONE);
        } else {
            soundFilesListAdapter.isShowDelete = false;
            delete_linear.setVisibility(View.GONE);
            switchLinear.setVisibility(View.VISIBLE);
            // Clears every checkmark on leaving delete mode so stale picks do not reappear next
            // time.
            cleanSelect();
        }
        soundFilesListAdapter.notifyDataSetChanged();
    }

    public void cleanSelect() {
        for (int i = 0; i < items.size(); i++) {
            // Only clears the flags; the caller triggers the redraw.
            items.get(i).isDelete = false;
        }
    }

    @OnClick({R.id.home_chat_select, R.id.home_chat_delete_button, R.id.home_chat_delete_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_chat_select:
                // The button label shows the next action, so after selecting all it reads
                // "unselect all".
                if(isSelectAll){
                    home_chat_select.setText(getString(R.string.App_SelectAll));
                    setSelect(false);
                }else{
                    home_chat_select.setText(getString(R.string.App_UnSelectAll));
                    setSelect(true);
                }
                isSelectAll = !isSelectAll;
                break;
            //删除选中的录音
            case R.id.home_chat_delete_button:
                // Builds a comma-joined list of the checked FileIds with a trailing comma; rows 5
                // and 9 checked give "5,9,".
                fileIds = "";
                deleteFileList.clear();
                for (int i = 0; i < soundFilesListAdapter.getData().size(); i++) {
                    if (soundFilesListAdapter.getData().get(i).isDelete) {
                        fileIds += soundFilesListAdapter.getData().get(i).FileId + ",";
                        deleteFileList.add(soundFilesListAdapter.getData().get(i));
                    }
                }
                // With nothing checked, no request is sent and a failure message is shown.
                if(deleteFileList.isEmpty()){
                    progressView.failed(R.string.App_NoSelected);
                } else {
                    progressView.show();
                    // 0 tells the request and its result handler to act on the checked rows only.
                    isDeleteAll = 0;
                    new AsyncTaskSetSoundFileRead().executeOnExecutor(Executors.newCachedThreadPool());
                }
                break;
            //删除全部录音
            case R.id.home_chat_delete_all:
                // Set to 1 before the dialog opens, so the request sent on confirm and its result
                // handler both treat this as deleting everything.
                isDeleteAll = 1;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.RecordVC_SureToDeleteAll));
                builder.setTitle(context.getResources().getString(R.string.App_Tips));
                builder.setPositiveButton(context.getResources().getString(R.string.App_Confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms; Cancel just closes the dialog.
                        new AsyncTaskSetSoundFileRead().executeOnExecutor(Executors.newCachedThreadPool());
                    }
                });
                builder.setNegativeButton(context.getResources().getString(R.string.App_Cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * Tracks the select-all toggle; it is reset to false after a successful delete.
     */
    Boolean isSelectAll = false;
    /**
     * Sets every row's delete flag and redraws, so the checkboxes follow the toggle.
     */
    public void setSelect(Boolean flag) {
        for (SoundFilesListModel model : items) {
            model.isDelete = flag;
        }
        soundFilesListAdapter.notifyDataSetChanged();
    }


    @Override
    protected String setToolbarTitle() {
        // The toolbar title comes from the "Title" extra of the starting intent.
        return getIntent().getStringExtra("Title");
    }

    @Override
    public SoundFilesListPresent newP() {
        return new SoundFilesListPresent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped here so audio does not keep going after the list is gone, and the bus
        // lets go of this screen.
        soundFilesListAdapter.stopPlayVoice();
        unreadSubscription.unsubscribe();
    }

    public void getHomeChatList() {
        // The full-screen spinner appears only when nothing is shown yet, so paging into an
        // existing list does not cover it.
        if (items.size() == 0) {
            progressView.show();
        }
        // Cancelling the older task keeps its onPostExecute from running, so a slower stale reply
        // cannot overwrite a newer date or page.
        if (null != asyncTaskGetSoundFilesList && !asyncTaskGetSoundFilesList.isCancelled()) {
            asyncTaskGetSoundFilesList.cancel(true);
        }
        asyncTaskGetSoundFilesList = new AsyncTaskGetSoundFilesList();
        asyncTaskGetSoundFilesList.execute();
    }

    public boolean isLoad() {
        // Reports whether the current request came from a page pull (true) rather than a reset to
        // page 1.
        return isLoad;
    }

    @Override
    public void onRefresh() {
        // Moves to the next page; onPostExecute puts those rows above the ones already shown.
        isLoad = true;
        getSoundFilesListRequestModel.PageNo += 1;
        getHomeChatList();
    }

    @Override
    public void onLoadmore() {
        // Reloads from page 1, replacing the list.
        isLoad = false;
        getSoundFilesListRequestModel.PageNo = 1;
        getHomeChatList();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sound_fileslist;
    }

    @Override
    public boolean useEventBus() {
        // Tells the base activity that this screen takes part in the event bus.
        return true;
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        // Returning false means no day is blocked from selection.
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

    }
/*************************************************网络请求异步Model**************************************************************/

    class AsyncTaskGetSoundFilesList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The request reads DeviceID, PageNo, PageCount and currentDate at run time, so it
            // uses whatever the handlers set before execute.
            getSoundFilesListDAL = new GetSoundFilesListDAL();
            return getSoundFilesListDAL.returnGetSoundFilesList(getSoundFilesListRequestModel.DeviceID, getSoundFilesListRequestModel.PageNo, getSoundFilesListRequestModel.PageCount, currentDate);

        }

        @Override
        protected void onPostExecute(String result) {
            // Ends the pull animation whatever the result.
            springView.onFinishFreshAndLoad();
            if (!result.equals("NetworkError")) {
                if (getSoundFilesListDAL.returnstate() == 0) {
                    progressView.hide();
                    // Only page 1 clears the list; later pages are added to what is shown.
                    if (getSoundFilesListRequestModel.PageNo == 1) {
                        items.clear();
                    }
                    ArrayList<SoundFilesListModel> soundFilesListItems = getSoundFilesListDAL.returnSoundFilesList();
                    // New rows go to index 0, so page 2 sits above page 1 and older entries build
                    // upward.
                    items.addAll(0, soundFilesListItems);
                    for (int j = 0; j < items.size(); j++) {
                        // Every row, old and new, is reset to item type 0 before the durations are
                        // filled in.
                        items.get(j).setItemType(0);
                    }
                    // Passes the list and adapter on so each row's sound duration can be set.
                    voiceTimeUtil.setSoundTime(context, items, soundFilesListAdapter);
                } else {
                    // State 100 on page 1 (a day with none) empties the list and shows the no-data message.
                    if (getSoundFilesListRequestModel.PageNo == 1 && getSoundFilesListDAL.returnstate() == 100) {
                        items.clear();
                        progressView.failed(R.string.App_NoData);
                        soundFilesListAdapter.setNewData(items);
                    } else if (getSoundFilesListRequestModel.PageNo != 1 && getSoundFilesListDAL.returnstate() == 100) {
                        // A later page with state 100 gives its page back, so with PageNo 3 empty
                        // it returns to 2 and the next pull asks for 3 again.
                        getSoundFilesListRequestModel.PageNo--;
                        progressView.hide();
                    } else {
                        // Other non-zero states only hide the spinner and keep the rows already
                        // shown.
                        progressView.hide();
                    }
                    soundFilesListAdapter.notifyDataSetChanged();
                }
            } else {
                progressView.failed(R.string.App_Tips_NetWorkFailed);
                // A failed pull gives its page back, as a page with none does above.
                if (getSoundFilesListRequestModel.PageNo != 1) {
                    getSoundFilesListRequestModel.PageNo--;
                }
            }
        }
    }

    class AsyncTaskSetSoundFileRead extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            setSoundFileReadDAL = new SetSoundFileReadDAL();
            // Sends the device, the joined ids, the fixed value 2 and the isDeleteAll flag; with
            // isDeleteAll 1 the ids are not used to choose rows on this side.
            return setSoundFileReadDAL.SetSoundFileRead(sharedPreferences.getInt("DeviceID", -1), fileIds, 2, isDeleteAll);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!result.equals("NetworkError")) {
                //设置成功后隐藏批量删除按钮和多选框
                if (setSoundFileReadDAL.returnstate() == 0) {
                    // The list is changed only after the success animation ends, so the rows stay
                    // in place while the message shows.
                    progressView.success(setSoundFileReadDAL.returnMessage()).setOnAnimationEndListener(new ProgressView.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            // Leaves delete mode and resets select-all, matching what
                            // onRight2ItemClick does when it turns delete mode off.
                            isShowDelete = false;
                            soundFilesListAdapter.isShowDelete = false;
                            delete_linear.setVisibility(View.GONE);
                            switchLinear.setVisibility(View.VISIBLE);
                            isSelectAll = false;
                            home_chat_select.setText(getString(R.string.App_SelectAll));
                            if (isDeleteAll == 0) {
                                // Removes only the rows collected for this delete; a delete-all
                                // clears the whole list instead.
                                items.removeAll(deleteFileList);
                                soundFilesListAdapter.upData(items);
                            } else {
                                items.clear();
                                soundFilesListAdapter.upData(items);
                            }

                        }
                    });
                } else {
                    // On a server error the rows and delete mode stay as they were, so the user
                    // can try again.
                    progressView.failed(setSoundFileReadDAL.returnMessage());
                }
            } else {
                progressView.failed(R.string.App_Tips_NetWorkFailed);
            }
        }
    }

    /**
     * 获取命令状态异步类
     */
    class AsyncTaskGetVoiceCommandStatus extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            GetVoiceCommandStatusDAL getVoiceCommandStatusDAL = new GetVoiceCommandStatusDAL();
            return getVoiceCommandStatusDAL.getVoiceCommandStatus(getSoundFilesListRequestModel.DeviceID);

        }

        @Override
        protected void onPostExecute(String result) {
            // A network error leaves the switches unchanged.
            if (!result.equals("NetworkError")) {
                StateModel stateModel = new Gson().fromJson(result, StateModel.class);
                if (stateModel.state == 0) {
                    // At most one switch ends up on: an active "9019" turns on recordSwitch, an
                    // active "9030" turns on continuousSwitch, and anything else turns both off.
                    if (stateModel.CmdCode.equals("9019") && stateModel.CmdValue.equals("1")) {
                        recordSwitch.setChecked(true);
                        continuousSwitch.setChecked(false);
                    } else if (stateModel.CmdCode.equals("9030") && stateModel.CmdValue.equals("1")) {
                        continuousSwitch.setChecked(true);
                        recordSwitch.setChecked(false);
                    } else {
                        recordSwitch.setChecked(false);
                        continuousSwitch.setChecked(false);
                    }
                }
            }
        }
    }


    public class AsyncGetMonthHistoryDetails extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            GetFilesMonthHistoryDetailsDAL filesMonthHistoryDetailsDAL = new GetFilesMonthHistoryDetailsDAL();
            // params[0] is the year-month string from onMonthChange, sent with the stored
            // DeviceID.
            return filesMonthHistoryDetailsDAL.getFilesMonthHistoryDetails(sharedPreferences.getInt("DeviceID", -1), params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!"NetworkError".equals(result)) {
                MonthHistoryDetailsModel monthHistoryDetailsModel = new Gson().fromJson(result, MonthHistoryDetailsModel.class);
                Map<String, Calendar> map = new HashMap<>();
                // Only days with a HisCount above zero get a marker; a month with none ends with
                // an empty map.
                for (MonthHistoryDetailsModel.ItemBean itemBean : monthHistoryDetailsModel.MonthHistoryDetails) {
                    if (itemBean.HisCount > 0) {
                        // DateTimes is split on "-" into year, month and day, so it must have at
                        // least three numeric parts.
                        int year = Integer.valueOf(itemBean.DateTimes.split("-")[0]);
                        int month = Integer.valueOf(itemBean.DateTimes.split("-")[1]);
                        int day = Integer.valueOf(itemBean.DateTimes.split("-")[2]);
                        // Key and value come from the same arguments, so the key is the string
                        // form of the marker it points to.
                        map.put(getSchemeCalendar(year, month, day, getColor(R.color.colorPrimary), "假").toString(), getSchemeCalendar(year, month, day, getColor(R.color.colorPrimary), "假"));
                    }
                }
                // Replaces the markers of the shown month with those from this reply.
                calendarView.setSchemeDate(map);
            }
        }
    }

}
