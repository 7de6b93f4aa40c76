/*
 * Starts Fabric with the Crashlytics kit once per process, as the Application is created.
 */
package orwell.soni;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SoniApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
  }
}
