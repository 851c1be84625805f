/*
 * Installs test packages into Robolectric's package manager and checks two list screens. The app
 * manager splits user and system apps across two pages, shows each app's label, package and apk
 * size, and opens the settings or uninstall screen from a row. The auto-start manager lists apps
 * with boot receivers and switches those receivers through the component enabled settings. Each
 * test opens its activity through that activity's own static starter. It then polls the pages,
 * because the rows arrive through work handed back to the main thread.
 */
package com.jalvonex.universaltools.ui.activity;

import static com.jalvonex.universaltools.testutil.Ui.click;
import static com.jalvonex.universaltools.testutil.Ui.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.jalvonex.universaltools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    private static final String LOCKED = "com.example.locked";

    /** The system refuses to switch the components of LOCKED, as it does for another app's. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class RefusingPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected void setComponentEnabledSetting(ComponentName component, int newState, int flags) {
            // Other packages go through to the normal shadow, which records the new state that
            // getComponentEnabledSetting later reports.
            if (component.getPackageName().equals(LOCKED)) throw new SecurityException("Permission Denial");
            super.setComponentEnabledSetting(component, newState, flags);
        }
    }

    /**
     * This is the application's package manager, which the activities under test also use, so they
     * list the packages installed here.
     */
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    /**
     * The label, the flags (such as FLAG_SYSTEM) and the apk path go into the ApplicationInfo.
     * Each suffix adds a receiver for BOOT_COMPLETED named the package plus the suffix; for
     * example, "com.example.boot" and ".BootA" give "com.example.boot.BootA".
     */
    private void install(String pkg, String label, int flags, String apk, String... bootReceivers) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk;
        shadowOf(pm).installPackage(info);
        for (String receiver : bootReceivers) {
            ActivityInfo receiverInfo = new ActivityInfo();
            receiverInfo.packageName = pkg;
            receiverInfo.name = pkg + receiver;
            receiverInfo.applicationInfo = info.applicationInfo;
            shadowOf(pm).addOrUpdateReceiver(receiverInfo);
            shadowOf(pm).addIntentFilterForReceiver(new ComponentName(pkg, pkg + receiver),
                    new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        }
    }

    private <T extends Activity> T start(Class<T> type, java.util.function.Consumer<Activity> starter) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(caller);
        // The starter runs on a blank caller activity, and the target is built from the intent
        // that the starter recorded, so the activity gets exactly the starter's intent and extras.
        return Robolectric.buildActivity(type, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static RecyclerView page(List<Fragment> pages, int index) {
        // The fragment may have no view yet right after setup, so the main looper runs until it
        // has one.
        until(() -> pages.get(index).getView() != null);
        return pages.get(index).getView().findViewById(R.id.recyclerView);
    }

    /** The row of the list that shows the app's label, or null. */
    private static View row(RecyclerView list, String label) {
        // Only rows the RecyclerView has laid out are its children, which covers these short
        // lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.appName).equals(label)) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsUserAndSystemAppsAndOpensTheirDetails() throws Exception {
        File apk = File.createTempFile("user", ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // 3000 zero bytes give the apk a known size, so the row's size text can be compared
            // with Formatter's text for 3000.
            out.write(new byte[3000]);
        }
        install("com.example.user", "User App", 0, apk.getPath());
        install("com.example.system", "System App", ApplicationInfo.FLAG_SYSTEM, apk.getPath());
        AppManagerActivity activity = start(AppManagerActivity.class, AppManagerActivity::startAppManagerActivity);
        RecyclerView user = page(activity.mFragmentList, 0);
        RecyclerView system = page(activity.mFragmentList, 1);
        // Presence on each page is awaited first, because the lists fill asynchronously; only then
        // can absence from the other page be asserted.
        until(() -> row(user, "User App") != null && row(system, "System App") != null);
        assertNull(row(user, "System App"));
        assertNull(row(system, "User App"));
        View row = row(user, "User App");
        assertEquals("com.example.user", text(row, R.id.packageName));
        assertEquals(Formatter.formatFileSize(activity, 3000), text(row, R.id.appSize));

        // A row click asks the system for the app's details screen, addressed by a package: URI.
        click(row);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.user", details.getDataString());
    }

    @Test
    public void uninstalledAppLeavesTheList() {
        install("com.example.user", "User App", 0, "/nonexistent.apk");
        AppManagerActivity activity = start(AppManagerActivity.class, AppManagerActivity::startAppManagerActivity);
        RecyclerView user = page(activity.mFragmentList, 0);
        until(() -> row(user, "User App") != null);

        // The uninstall button only starts the system's delete screen; the row stays until the
        // removal broadcast arrives.
        click(row(user, "User App").findViewById(R.id.uninstall));
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.user", delete.getDataString());
        // Robolectric registers the manifest's receiver without its "package" scheme, which the
        // system's broadcast carries, so the broadcast is handed to that receiver here.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.user"));
        for (ShadowApplication.Wrapper registered : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(removed.getAction())) {
                registered.broadcastReceiver.onReceive(activity.getApplication(), removed);
            }
        }
        // The row must leave the list once the receiver has seen the removal.
        until(() -> row(user, "User App") == null);
    }

    @Test
    @Config(shadows = RefusingPackageManager.class)
    public void closeAllSwitchesBootReceiversOffAndReportsTheRefusedOne() {
        // Boot has two receivers and Locked has one whose switching is refused. SysBoot is a
        // system app, so it belongs on the second page.
        install("com.example.boot", "Boot", 0, null, ".BootA", ".BootB");
        install(LOCKED, "Locked", 0, null, ".Boot");
        install("com.example.sysboot", "SysBoot", ApplicationInfo.FLAG_SYSTEM, null, ".Boot");
        AutoStartManagerActivity activity = start(AutoStartManagerActivity.class,
                AutoStartManagerActivity::startAutoStartManagerActivity);
        RecyclerView user = page(activity.mFragmentList, 0);
        RecyclerView system = page(activity.mFragmentList, 1);
        until(() -> row(user, "Boot") != null && row(user, "Locked") != null && row(system, "SysBoot") != null);
        assertNull(row(user, "SysBoot"));
        // The close-all label counts apps, not receivers: Boot and Locked give 2, though Boot
        // alone has two receivers.
        assertEquals(activity.getString(R.string.close_all_auto, "2"), activity.mCloseAuto.getText().toString());

        click(activity.mCloseAuto);
        // The test waits for both switches to be visible before it reads any setting, which marks
        // the close-all work as done.
        until(() -> row(user, "Boot").findViewById(R.id.switchAuto).getVisibility() == View.VISIBLE
                && row(user, "Locked").findViewById(R.id.switchAuto).getVisibility() == View.VISIBLE);
        ComponentName bootA = new ComponentName("com.example.boot", "com.example.boot.BootA");
        // Both of Boot's receivers end up disabled, while Locked's refused receiver stays at its
        // default. The count then drops to 1, the one app still starting at boot.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(bootA));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName("com.example.boot", "com.example.boot.BootB")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getComponentEnabledSetting(new ComponentName(LOCKED, LOCKED + ".Boot")));
        assertEquals(activity.getString(R.string.close_all_auto, "1"), activity.mCloseAuto.getText().toString());

        // Turning Boot's switch back on enables BootA again and brings the count back to 2.
        click(row(user, "Boot").findViewById(R.id.switchAuto));
        until(() -> activity.getString(R.string.close_all_auto, "2").equals(activity.mCloseAuto.getText().toString()));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(bootA));

        // A system row has its switch too, though its tab has no close-all button.
        ComponentName sysBoot = new ComponentName("com.example.sysboot", "com.example.sysboot.Boot");
        click(row(system, "SysBoot").findViewById(R.id.switchAuto));
        // The switch change runs off the click, so the new setting and the switch's return are
        // awaited.
        until(() -> pm.getComponentEnabledSetting(sysBoot) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        until(() -> row(system, "SysBoot").findViewById(R.id.switchAuto).getVisibility() == View.VISIBLE);
    }

    @Test
    public void closeAllWithNoneEnabledOnlyToasts() {
        install("com.example.boot", "Boot", 0, null, ".BootA");
        ComponentName bootA = new ComponentName("com.example.boot", "com.example.boot.BootA");
        // With its only receiver disabled before the screen opens, no user app starts at boot.
        pm.setComponentEnabledSetting(bootA, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        AutoStartManagerActivity activity = start(AutoStartManagerActivity.class,
                AutoStartManagerActivity::startAutoStartManagerActivity);
        RecyclerView user = page(activity.mFragmentList, 0);
        until(() -> row(user, "Boot") != null);
        // When no app is enabled, the button shows its other label and is not clickable.
        assertEquals(activity.getString(R.string.close_all_auto_1), activity.mCloseAuto.getText().toString());
        assertFalse(activity.mCloseAuto.isClickable());

        // performClick still reaches the click listener, which only shows a toast and leaves every
        // setting as it was.
        click(activity.mCloseAuto);
        assertEquals(activity.getString(R.string.select_close_app), ShadowToast.getTextOfLatestToast());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(bootA));
    }
}
