/*
 * Checks the Tools device helpers against Robolectric shadows: navigation-bar detection from
 * display sizes or a brand's Settings key, the brand-to-key mapping, pixel sizes under a fixed
 * screen, and notch detection by a system feature.
 */
package org.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void isShowNavigationBar() {
        Activity activity = activity();
        assertFalse(Tools.isShowNavigationBar(activity));
        Display display = activity.getWindowManager().getDefaultDisplay();
        // A real height 120 px above the usable height counts as a visible navigation bar; a null
        // activity answers false.
        shadowOf(display).setRealHeight(display.getHeight() + 120);
        assertTrue(Tools.isShowNavigationBar(activity));
        assertFalse(Tools.isShowNavigationBar(null));
    }

    @Test
    public void isShowNavigationBarReadsTheBrandsSetting() {
        ShadowBuild.setBrand("HUAWEI");
        Activity activity = activity();
        // On HUAWEI the answer comes from navigationbar_is_min, and 0 counts as shown.
        Settings.Global.putInt(activity.getContentResolver(), "navigationbar_is_min", 0);
        assertTrue(Tools.isShowNavigationBar(activity));
    }

    @Test
    public void getDeviceInfoMapsEachBrandToItsKey() {
        // Brand matching ignores case, and any other brand, even an empty one, falls back to
        // force_fsg_nav_bar.
        String[][] brands = {{"huawei", "navigationbar_is_min"}, {"XiaoMi", "force_fsg_nav_bar"},
                {"vivo", "navigation_gesture_on"}, {"Oppo", "navigation_gesture_on"},
                {"Samsung", "force_fsg_nav_bar"}, {"", "force_fsg_nav_bar"}};
        for (String[] brand : brands) {
            ShadowBuild.setBrand(brand[0]);
            assertEquals(brand[0], brand[1], Tools.getDeviceInfo());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void getStatusBarHeightAndScreenHeight() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(72, Tools.getStatusBarHeight(context));
        assertEquals(1920, Tools.getScreenHeight(context));
    }

    @Test
    public void isNotchScreen() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(Tools.isNotchScreen(context));
        assertFalse(Tools.isNotchScreen(null));
        // This OPPO feature flag alone turns the answer to true; a null context answers false.
        shadowOf(context.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(Tools.isNotchScreen(context));
    }
}
