/*
 * Covers PropertyRepairActivity three ways. It is opened from the home tile with the property info
 * home loaded and checked through its confirmed call and the pay and express tiles. It is also
 * built directly from a PropertyInfo that has no phone.
 */
package com.bravanor.homeplus.home;

import static com.bravanor.homeplus.AppTestSupport.next;
import static com.bravanor.homeplus.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bravanor.homeplus.AppTestSupport;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.home.model.PropertyInfo;
import com.bravanor.homeplus.maintain.PropertyRepairActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The property screens. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

    @Test
    public void propertyFromHomeShowsItsInfoAndCallsAfterAsking() throws Exception {
        AppTestSupport.server();
        HomeActivity home = HomeTest.home(true);
        // Once the community name appears, home has its data, so the repair tile passes property
        // info that is already loaded.
        AppTestSupport.waitFor(() -> "阳光花园".equals(text(home, R.id.navigation_middle_node)));
        home.findViewById(R.id.repairImage).performClick();
        PropertyRepairActivity activity = Robolectric.buildActivity(PropertyRepairActivity.class, next(home))
                .setup().get();
        assertEquals("阳光花园物业服务中心", text(activity, R.id.property_name));
        assertEquals("24小时值班,报修请致电或到1号楼物业办公室", text(activity, R.id.property_desc));

        activity.findViewById(R.id.call_property_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("拨打物业电话 02988886666?", String.valueOf(shadowOf(dialog).getMessage()));
        // After the positive button, idle(0) lets the queued call work run so the ACTION_CALL
        // intent can be read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(0);
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02988886666", call.getDataString());

        PropertyPayActivity pay = AppTestSupport.openFromHome(R.id.payImage, PropertyPayActivity.class);
        assertEquals("物业缴费", text(pay, R.id.navigation_middle_node));
        AppTestSupport.openFromHome(R.id.expressImage, HomeExpressActivity.class);
    }

    @Test
    public void withoutPhoneTheCallButtonIsInert() {
        // Only the name is set, so the phone stays unset. With no phone the screen attaches no
        // click listener to the call button at all.
        PropertyInfo info = new PropertyInfo();
        info.setPropertyName("幸福小区物业");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyRepairActivity.class)
                .putExtra("PropertyInfo", info);
        PropertyRepairActivity activity = Robolectric.buildActivity(PropertyRepairActivity.class, intent).setup().get();
        assertEquals("幸福小区物业", text(activity, R.id.property_name));
        assertFalse(activity.findViewById(R.id.call_property_button).hasOnClickListeners());
    }
}
