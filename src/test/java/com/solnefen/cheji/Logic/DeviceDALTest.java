/*
 * Exercises the device calls of the Logic layer: listing, name search, tracking with address
 * lookup, detail read and update, moving devices between accounts, and the group, icon and binding
 * calls of SoapData. Each test checks returned state codes, then re-reads lists or details to
 * confirm the change. devicesOf reduces a user's device list to its ids so ownership can be
 * compared as plain lists.
 */
package com.solnefen.cheji.Logic;

import com.solnefen.cheji.data.entity.Device;
import com.solnefen.cheji.data.entity.Group;
import com.solnefen.cheji.data.soap.SoapData;
import com.solnefen.cheji.model.DeviceInfoModel;
import com.solnefen.cheji.model.DeviceListModel;
import com.solnefen.cheji.model.TrackingModel;
import com.solnefen.cheji.utils.ResolveData;
import com.solnefen.cheji.utils.ToolClass;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class DeviceDALTest extends PlatformTest {

    private static List<Integer> ids(List<DeviceListModel> devices) {
        return devices.stream().map(d -> d.id).collect(Collectors.toList());
    }

    /**
     * Always asks with 0 and "Baidu", the same arguments as the user listing in the first test.
     */
    private static List<Integer> devicesOf(int userId) {
        return ids(new ResolveData().returnDeviceList(new GetDeviceListDAL().returnGetDeviceList(userId, 0, "Baidu")));
    }

    @Test
    public void listsTheDevicesOfTheLoginAndFindsThemByName() {
        GetDeviceListDAL list = new GetDeviceListDAL();
        List<DeviceListModel> devices = new ResolveData().returnDeviceList(list.returnGetDeviceList(1, 0, "Baidu"));
        assertEquals(0, list.returnstate());
        // User 1 owns devices 11, 12 and 13 in that order, with 13 in group "Trucks".
        assertEquals(asList(11, 12, 13), ids(devices));
        assertEquals("Trucks", devices.get(2).groupName);
        assertEquals("1", devices.get(0).IsRecharge);
        assertEquals("2h5m", devices.get(1).StopTime);
        // Passing 1 as the second argument with id 11 returns just device 11.
        assertEquals(asList(11), ids(new ResolveData().returnDeviceList(list.returnGetDeviceList(11, 1, "Google"))));
        list.returnGetDeviceList(99, 0, "Baidu");
        assertNotEquals(0, list.returnstate());

        GetDeviceList_ForSearchDeviceNameDAL search = new GetDeviceList_ForSearchDeviceNameDAL();
        // "VA" finds "Van" for user 1, while user 2 searching "van" gets state 100.
        search.returnGetDeviceList_ForSearchDeviceName(1, "VA");
        assertEquals(0, search.returnstate());
        assertEquals("Van", search.returnDeviceList().get(0).name);
        search.returnGetDeviceList_ForSearchDeviceName(2, "van");
        assertEquals(100, search.returnstate());
    }

    @Test
    public void tracksADeviceAndNamesItsPlace() {
        GetTrackingDAL tracking = new GetTrackingDAL();
        String reply = tracking.returnGetTracking(11, ToolClass.GetTimeZone(), "Baidu");
        assertEquals(0, tracking.returnstate());
        TrackingModel model = new ResolveData().returnTracking(reply);
        assertEquals("22.5431", model.latitude);
        assertEquals(42.5f, Float.parseFloat(model.speed), 0);
        assertEquals("battery", model.DcStatus.get(0).Key);
        assertTrue(Double.valueOf(model.distance) > 0);
        // The address for the tracked point's Olat and Olng is "Harbour Road (0 m)", and other
        // coordinates name a different place.
        assertEquals("Harbour Road (0 m)", new GetAddressByLatlngDAL().returnGetAddressByLatlng(model.Olat, model.Olng));
        assertTrue(new GetAddressByLatlngDAL().returnGetAddressByLatlng("22.5335", "114.0450").startsWith("Central Park"));
        tracking.returnGetTracking(99, ToolClass.GetTimeZone(), "Baidu");
        assertEquals(1, tracking.returnstate());
    }

    @Test
    public void readsAndUpdatesTheDeviceDetail() {
        GetDeviceDetailDAL detail = new GetDeviceDetailDAL();
        detail.returnGetDeviceDetail(11);
        DeviceInfoModel model = detail.returnDeviceInfoModel();
        assertEquals(0, detail.returnstate());
        assertEquals("860000000000011", model.deviceImei);
        assertEquals("Demo User", model.userName);
        assertEquals("Cars", model.groupname);

        GetUpdateDeviceDetailMoreDAL update = new GetUpdateDeviceDetailMoreDAL();
        // The last two arguments decide the outcome: 2 and 99 give 3, 3 and 2 give 2, and 2 and 2
        // are accepted with 0.
        update.returnGetUpdateDeviceDetailMore(11, "Sedan 2", "C-1", "Li", "137", "139", 2, 99);
        assertEquals(3, update.returnstate());
        update.returnGetUpdateDeviceDetailMore(11, "Sedan 2", "C-1", "Li", "137", "139", 3, 2);
        assertEquals(2, update.returnstate());
        update.returnGetUpdateDeviceDetailMore(11, "Sedan 2", "C-1", "Li", "137", "139", 2, 2);
        assertEquals(0, update.returnstate());
        SaveDeviceParsLbsDAL lbs = new SaveDeviceParsLbsDAL();
        lbs.SaveDeviceParsLbs(11, true);
        assertEquals("LBS positions on", lbs.returnMessage());

        // After the accepted update the detail reads back the new name, group "Trucks", the phone
        // and LBS turned on.
        detail.returnGetDeviceDetail(11);
        model = detail.returnDeviceInfoModel();
        assertEquals("Sedan 2", model.deviceName);
        assertEquals("Trucks", model.groupname);
        assertEquals("137", model.cellPhone);
        assertTrue(model.parsLbs);
        detail.returnGetDeviceDetail(99);
        assertEquals(1, detail.returnstate());
    }

    @Test
    public void deletesToTheSuperiorAccountAndMovesToASubAccount() {
        TransferToSuperiorDAL transfer = new TransferToSuperiorDAL();
        // Device 12 with target 2 gives 1, device 21 with target 2 gives 2, and device 12 with
        // target 1 succeeds. After that, user 1 keeps 11 and 13 while user 2 holds 12 and 21.
        transfer.transferToSuperior(12, 2);
        assertEquals(1, transfer.returnstate());
        transfer.transferToSuperior(21, 2);
        assertEquals(2, transfer.returnstate());
        transfer.transferToSuperior(12, 1);
        assertEquals(0, transfer.returnstate());
        assertEquals("Device moved to Dealer", transfer.returnMessage());
        assertEquals(asList(11, 13), devicesOf(1));
        assertEquals(asList(12, 21), devicesOf(2));

        GetChildUserListDAL children = new GetChildUserListDAL();
        children.getChildUserList(2);
        assertEquals(0, children.returnstate());
        assertEquals("demo", children.returnUserList().get(0).getLoginName());
        TransferDeviceDAL move = new TransferDeviceDAL();
        // Moving 21 to user 2's first child, "demo", succeeds. Repeating it to user 1 gives 2, and
        // an unknown user 99 gives 1; user 1 then owns 11, 13 and 21.
        move.transferDevice(21, children.returnUserList().get(0).getUserID());
        assertEquals(0, move.returnstate());
        move.transferDevice(21, 1);
        assertEquals(2, move.returnstate());
        move.transferDevice(21, 99);
        assertEquals(1, move.returnstate());
        assertEquals(asList(11, 13, 21), devicesOf(1));
    }

    @Test
    public void keepsGroupsIconsAndBindsDevicesThroughSoapData() {
        SoapData soap = SoapData.getInstance();
        assertEquals(2, soap.getGroups(1).size());
        Group group = new Group();
        group.name = "Vans";
        // Adding a group named "Vans" succeeds once, and the same name again gives 3. The new
        // group is appended after user 1's two existing ones, and user 2 still has one.
        assertEquals(0, soap.addGroup(group, 1).state);
        assertEquals(3, soap.addGroup(group, 1).state);
        assertEquals("Vans", soap.getGroups(1).get(2).name);
        assertEquals(1, soap.getGroups(2).size());

        // toBlocking().first() waits for the icon list to arrive before asserting on it.
        assertEquals(3, soap.getIcons(1).toBlocking().first().size());
        assertTrue(soap.getIcons(1).toBlocking().first().get(0).url.endsWith("/icons/1.png"));

        Device device = new Device();
        device.Imei = "860000000000031";
        device.DeviceName = "Bike";
        device.Phone = "139";
        device.Icon = 3;
        // The device goes into the group just added, found at index 2.
        device.GroupID = soap.getGroups(1).get(2).id;
        assertEquals(0, soap.addDevice(device, 1).toBlocking().first().state);
        // Binding the same device for user 2 gives 1008, an unknown number gives 1007, and user
        // 1's list now ends with 31.
        assertEquals(1008, soap.addDevice(device, 2).toBlocking().first().state);
        device.Imei = "1";
        assertEquals(1007, soap.addDevice(device, 1).toBlocking().first().state);
        assertEquals(asList(11, 12, 13, 31), devicesOf(1));
    }
}
