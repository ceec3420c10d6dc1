/*
 * Sends device commands both directly through the Logic DALs and through the present classes. It
 * then reads back command sets, voice-command status and recording lists, asserting the codes
 * returned for devices 11, 12, 13 and unknown ids. The recordings test then marks files read,
 * shares them and deletes them, checking the list after each step.
 */
package com.solnefen.cheji.Logic;

import com.google.gson.Gson;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.model.MonthHistoryDetailsModel;
import com.solnefen.cheji.model.OrderSetModel;
import com.solnefen.cheji.model.SoundFilesListModel;
import com.solnefen.cheji.model.StateModel;
import com.solnefen.cheji.present.BasePresent;
import com.solnefen.cheji.present.FunctionCommandPresent;
import com.solnefen.cheji.present.LowBatteryPresent;
import com.solnefen.cheji.present.SoundFilesListPresent;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CommandDALTest extends PlatformTest {

    /**
     * Every device gets model "407" whatever its id, since the present calls take the model from
     * the DeviceListModel.
     */
    private static DeviceListModel device(int id) {
        DeviceListModel device = new DeviceListModel();
        device.id = id;
        device.model = "407";
        return device;
    }

    @Test
    public void sendsCommandsWithTheirStatusCodes() throws Exception {
        // Device 11 answers with a number above 10, device 13 with model "S20" gets "2", and
        // unknown device 99 gets "0".
        assertTrue(Integer.valueOf(new SendCommandToDevicesDAL().returnSendCommandToDevices(11, "407", "0003", "30")) > 10);
        assertEquals("2", new SendCommandToDevicesDAL().returnSendCommandToDevices(13, "S20", "0003", "30"));
        assertEquals("0", new SendCommandToDevicesDAL().returnSendCommandToDevices(99, "", "0003", "30"));
        GetCommandSetByDeviceIDDAL set = new GetCommandSetByDeviceIDDAL();
        set.getGetCommandSetByDeviceID(11, "en");
        assertEquals(0, set.returnstate());
        List<OrderSetModel> orders = set.returnCommandSetList();
        assertEquals("0003", orders.get(0).OrderID);
        assertEquals("30", orders.get(0).cmdvalue);

        // The same per-device answers show through the present classes: device 13 gives 2 via both
        // saveMode and sendCommandToCmdPlatform.
        assertTrue(first(new BasePresent<>().sendBaseCommand(device(12), "9006", null)) > 10);
        assertEquals(2, (int) first(new LowBatteryPresent().saveMode(device(13), true)));
        assertTrue(first(new FunctionCommandPresent().sendCommand(device(11), "9014", "22000600")) > 10);
        StateModel sent = new Gson().fromJson(first(new SoundFilesListPresent()
                .sendVoiceCommandToDevicesForCmd(device(11), "9030", "1")), StateModel.class);
        assertEquals(0, sent.state);
        assertEquals(2, new Gson().fromJson(first(new BasePresent<>().sendCommandToCmdPlatform(device(13), "9019", "1")), StateModel.class).state);

        // The voice status of device 11 reports the 9030/"1" command just sent, while device 12,
        // which got only a base command, reports state 100.
        StateModel status = new Gson().fromJson(new GetVoiceCommandStatusDAL().getVoiceCommandStatus(11), StateModel.class);
        assertEquals("9030", status.CmdCode);
        assertEquals("1", status.CmdValue);
        assertEquals(100, new Gson().fromJson(new GetVoiceCommandStatusDAL().getVoiceCommandStatus(12), StateModel.class).state);
    }

    @Test
    public void listsReadsSharesAndDeletesRecordings() throws Exception {
        // The month key keeps TODAY's first five characters and then the month without its leading
        // zero: a TODAY beginning "YYYY-07" yields "YYYY-7".
        MonthHistoryDetailsModel month = new Gson().fromJson(new GetFilesMonthHistoryDetailsDAL()
                .getFilesMonthHistoryDetails(11, TODAY.substring(0, 5) + Integer.parseInt(TODAY.substring(5, 7))), MonthHistoryDetailsModel.class);
        assertEquals(3, month.MonthHistoryDetails.get(month.MonthHistoryDetails.size() - 1).HisCount);

        GetSoundFilesListDAL list = new GetSoundFilesListDAL();
        list.returnGetSoundFilesList(11, 1, 2, TODAY);
        assertEquals(0, list.returnstate());
        List<SoundFilesListModel> files = list.returnSoundFilesList();
        assertEquals(104, files.get(0).FileId);
        // Reading the first four bytes of the fetched file checks for the "RIFF" header.
        try (InputStream in = new URL(files.get(0).FileUrl).openStream()) {
            assertEquals("RIFF", new String(new byte[]{(byte) in.read(), (byte) in.read(), (byte) in.read(), (byte) in.read()}));
        }
        // Page 3 with two per page lies past the three files, so the state is 100.
        list.returnGetSoundFilesList(11, 3, 2, TODAY);
        assertEquals(100, list.returnstate());

        SetSoundFileReadDAL read = new SetSoundFileReadDAL();
        read.SetSoundFileRead(11, "104", 1, 0);
        assertEquals(0, read.returnstate());
        // The same file id under device 12 gives state 1.
        read.SetSoundFileRead(12, "104", 1, 0);
        assertEquals(1, read.returnstate());
        ShareFilesDAL share = new ShareFilesDAL();
        share.ShareFiles("104");
        assertEquals(0, share.returnstate());
        assertTrue(share.returnShareUrl().endsWith("/voice/104.wav"));
        share.ShareFiles("999");
        assertEquals(1, share.returnstate());

        // Mode 2 with a comma list, trailing comma included, deletes 103 and 102. This leaves 104,
        // already marked read above; the later call with empty ids and last argument 1 removes the
        // rest, giving 100.
        read.SetSoundFileRead(11, "103,102,", 2, 0);
        assertEquals("Deleted", read.returnMessage());
        list.returnGetSoundFilesList(11, 1, 20, TODAY);
        assertEquals(1, list.returnSoundFilesList().size());
        assertTrue(list.returnSoundFilesList().get(0).IsRead);
        read.SetSoundFileRead(11, "", 2, 1);
        list.returnGetSoundFilesList(11, 1, 20, TODAY);
        assertEquals(100, list.returnstate());
    }
}
