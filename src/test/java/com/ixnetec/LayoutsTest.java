/*
 * A single Robolectric test in three parts. Every generated view binding is inflated with an
 * AppCompat activity's inflater. R constants are checked against their runtime entry names and
 * string values, and the marker and notification drawables must decode as bitmaps. The activities
 * and the receiver the code starts are then looked up in the package manager, where a missing
 * declaration throws and fails the test, hence the throws clause.
 */
package com.ixnetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import androidx.appcompat.app.AppCompatActivity;
import com.ixnetec.databinding.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

  @Test
  public void everyBindingInflatesAndPinnedIdsResolve() throws Exception {
    // An AppCompatActivity only starts under the manifest's AppCompat theme; its inflater also
    // handles the map layout's <fragment>.
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    LayoutInflater inflater = activity.getLayoutInflater();
    // Each inflate throws when a bound view is missing or of another type.
    ActivityMapBinding.inflate(inflater);
    ActivityMapsBinding.inflate(inflater);
    ActivityTerminalSearchBinding.inflate(inflater);
    CustomGpsBinding.inflate(inflater);
    CustomOffceListBinding.inflate(inflater);
    CustomOfficeItemBinding.inflate(inflater);
    CustomOfficeListTerminalBinding.inflate(inflater);
    CustomSpinnerBinding.inflate(inflater);
    CustomTerminalSearchPopupBinding.inflate(inflater);
    CustomeAttendanceStatusBinding.inflate(inflater);
    CustomeOfficesAddressBinding.inflate(inflater);
    CustomeProgressBinding.inflate(inflater);
    ActivityAuthenticationBinding.inflate(inflater);
    MaAuthenticationCameraBinding.inflate(inflater);
    MaRegistrationCameraBinding.inflate(inflater);

    // The numbers that R.java fixes name the same resources at run time.
    Resources res = activity.getResources();
    assertEquals("activity_map", res.getResourceEntryName(R.layout.activity_map));
    assertEquals("mapFragment", res.getResourceEntryName(R.id.mapFragment));
    // The four strings are joined, so one assertion checks them all at once.
    assertEquals("NF|F|MO|1", res.getString(R.string.NF) + "|" + res.getString(R.string.F) + "|"
        + res.getString(R.string.MO) + "|" + res.getString(R.string.one));
    // Map markers and the notification icon are read as bitmaps.
    for (int id : new int[] {R.drawable.ic_office, R.drawable.ic_jiobig,
        com.vallelia.peoplefirst.R.drawable.status_bar_notification_icon}) {
      // decodeResource gives null for a drawable that is not a bitmap; the entry name is used as
      // the failure message.
      assertNotNull(res.getResourceEntryName(id), BitmapFactory.decodeResource(res, id));
    }

    // The screens the code starts are declared.
    PackageManager pm = activity.getPackageManager();
    for (String name : new String[] {"com.ixnetec.activities.MapActivity",
        "com.ixnetec.activities.TerminalSearchActivity", "aldaDex.frclasses.AuthenticationCameraActivity",
        "aldaDex.frclasses.RegistrationCameraActivity", "aldaDex.frclasses.RegistrationUserCameraActivity",
        "com.sollenex.webinterface.activity.Checkout", "com.karumi.dexter.DexterActivity"}) {
      // The result is unused; the call only has to not throw NameNotFoundException.
      pm.getActivityInfo(new ComponentName(activity, name), 0);
    }
    pm.getReceiverInfo(new ComponentName(activity, "geofence.GeofenceBroadcastReceiver"), 0);
  }
}
