/*
 * Tests the device member screens against AccountCloudStandIn. setUp logs in, adds three users,
 * and puts the logged-in user on one device as manager and user 2 as member. Each test opens
 * DeviceDetailActivity through the router with a BindDeviceEntity whose role decides what the
 * screen offers. It then drives inviting, removing or unbinding and checks both the screen's
 * result and the roles the cloud object holds. tearDown stops the AccountStandIns created for each
 * test.
 */
package com.mitara.giant.account.mvp.ui.activity;

import static com.mitara.giant.account.AccountStandIns.startedActivity;
import static com.mitara.giant.account.AccountStandIns.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.mitara.giant.account.AccountStandIns;
import com.mitara.giant.account.R;
import com.mitara.giant.account.mvp.ui.entity.DeviceMemberEntity;
import com.mitara.giant.account.standin.AccountCloudStandIn;
import com.mitara.giant.commonsdk.bean.entity.response.netconnect.BindDeviceEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import smartisan.widget.editor.SimpleEditor;

@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    /**
     * Both addDevice calls and every BindDeviceEntity use this udid, so the screen and the cloud
     * data refer to the same device.
     */
    private static final String UDID = "tv-udid-1";
    private AccountStandIns standIns;
    /**
     * The user id the account holds after login; it is the manager in the cloud data and is
     * checked again after unbinding.
     */
    private long me;

    @Before
    public void setUp() throws Exception {
        standIns = new AccountStandIns();
        AccountStandIns.login("13700137000");
        me = BDAccountDelegate.instance(RuntimeEnvironment.getApplication()).getUserId();
        // Users 2 and 3 are added so that one can appear in the member list and the other can be
        // found by search.
        standIns.cloud.addUser(me, "13700137000", "Dad");
        standIns.cloud.addUser(2, "13600136000", "Mum");
        standIns.cloud.addUser(3, "13500135000", "Kid");
        // The same device with two roles: the logged-in user manages it, user 2 is a member, and
        // user 3 has no role yet.
        standIns.cloud.addDevice(UDID, "giant10", "Living room", me, AccountCloudStandIn.ROLE_MANAGER);
        standIns.cloud.addDevice(UDID, "giant10", "Living room", 2, AccountCloudStandIn.ROLE_MEMBER);
    }

    @After
    public void tearDown() {
        standIns.stop();
    }

    /**
     * Builds the entity the detail screen reads from its device extra. Only the role varies: the
     * tests pass 1 where they act as manager and 2 where they act as member.
     */
    private DeviceDetailActivity openDevice(int role) {
        BindDeviceEntity device = new BindDeviceEntity();
        device.setUdid(UDID);
        device.setProduct("giant10");
        device.setDevice_name("Living room TV");
        device.setRole(role);
        ARouter.getInstance().build("/account/activity/DeviceDetailActivity").withSerializable("device", device).navigation(RuntimeEnvironment.getApplication());
        return startedActivity(DeviceDetailActivity.class);
    }

    @Test
    public void managerSeesMembersAndInvitesOneBySearch() {
        DeviceDetailActivity detail = openDevice(1);
        RecyclerView list = detail.findViewById(R.id.member_list);
        // The adapter holds two items although the device has only one other member. Row 0 is Mum,
        // and row 1 opens AddMemberActivity when clicked.
        until("member list", () -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would return null without these two calls.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView first = list.getChildAt(0).findViewById(R.id.member_nickname);
        assertEquals("Mum", first.getText().toString());

        list.getChildAt(1).performClick();
        AddMemberActivity add = startedActivity(AddMemberActivity.class);
        ((SimpleEditor) add.findViewById(R.id.add_member_editor)).getEditText().setText("13500135000");
        add.findViewById(R.id.add_member_btn_search).performClick();
        TextView nickname = add.findViewById(R.id.search_result_user_nickname);
        // The search result shows up later, so until is given the nickname check instead of an
        // immediate assertion.
        until("search result", () -> "Kid".contentEquals(nickname.getText()));
        add.findViewById(R.id.add_member_btn_add).performClick();
        until("invited", add::isFinishing);

        assertEquals("Done", AccountStandIns.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Inviting does not make user 3 a member at once; the cloud records ROLE_PENDING for them.
        // The map is keyed by Long, hence 3L.
        assertEquals(Integer.valueOf(AccountCloudStandIn.ROLE_PENDING), standIns.cloud.rolesOf(UDID).get(3L));
    }

    @Test
    public void managerRemovesAMember() {
        // memberOf opens the manager view and returns adapter item 0, which is user 2 here.
        DeviceMemberEntity mum = memberOf(2);
        ARouter.getInstance().build("/account/activity/MemberInfoActivity").withSerializable("member_info", mum).navigation(RuntimeEnvironment.getApplication());
        MemberInfoActivity info = startedActivity(MemberInfoActivity.class);
        assertEquals("Mum", ((TextView) info.findViewById(R.id.member_info_user_nickname)).getText().toString());
        info.findViewById(R.id.member_info_btn_delete).performClick();
        AccountStandIns.confirmDialog();
        until("removed", info::isFinishing);

        Intent result = shadowOf(info).getResultIntent();
        // The result carries the device udid, not the member's id, under member_delete.
        assertEquals(UDID, result.getStringExtra("member_delete"));
        assertFalse(standIns.cloud.rolesOf(UDID).containsKey(2L));
    }

    @Test
    public void memberUnbindsTheirDevice() {
        DeviceDetailActivity detail = openDevice(2);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.device_detail_btn_delete).getVisibility());
        detail.findViewById(R.id.device_detail_btn_delete).performClick();
        AccountStandIns.confirmDialog();
        until("unbound", detail::isFinishing);
        assertEquals(UDID, shadowOf(detail).getResultIntent().getStringExtra("device_delete"));
        // Unbinding removes the logged-in user's role. me is a long, so the lookup uses a Long
        // key.
        assertFalse(standIns.cloud.rolesOf(UDID).containsKey(me));
    }

    /** Status branches: a search that finds nobody, and an invite the backend refuses. */
    @Test
    public void searchAndInviteStatusesAreToldApart() {
        DeviceDetailActivity detail = openDevice(1);
        RecyclerView list = detail.findViewById(R.id.member_list);
        until("member list", () -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        AddMemberActivity add = startedActivity(AddMemberActivity.class);
        SimpleEditor editor = add.findViewById(R.id.add_member_editor);

        // No user has this number, so the screen answers with a toast instead of a search result.
        editor.getEditText().setText("13000000000");
        add.findViewById(R.id.add_member_btn_search).performClick();
        until("not found", () -> "No user with this phone number".equals(AccountStandIns.toast()));

        // User 2 already holds a role on the device. The add button shows but is disabled and
        // reads Already added, and the search group is hidden.
        editor.getEditText().setText("13600136000");
        add.findViewById(R.id.add_member_btn_search).performClick();
        until("already a member", () -> !add.findViewById(R.id.add_member_btn_add).isEnabled()
                && add.findViewById(R.id.add_member_btn_add).getVisibility() == View.VISIBLE);
        assertEquals("Already added", ((TextView) add.findViewById(R.id.add_member_btn_add)).getText().toString());
        assertTrue(add.findViewById(R.id.add_member_search_group).getVisibility() == View.GONE);
    }

    /**
     * Waits for the two adapter items and idles the looper before reading data; item 0 is the
     * first member row.
     */
    private DeviceMemberEntity memberOf(long userId) {
        DeviceDetailActivity detail = openDevice(1);
        RecyclerView list = detail.findViewById(R.id.member_list);
        until("member list", () -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        return (DeviceMemberEntity) ((com.mitara.giant.account.mvp.ui.adapter.DeviceMemberAdapter) list.getAdapter()).getItemDataAt(0);
    }
}
