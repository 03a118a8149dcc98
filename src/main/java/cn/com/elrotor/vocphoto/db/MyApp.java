/*
 * Subclass of the Android Application that holds one SystemDBService reference, which is set and
 * read through its accessors.
 */
package cn.com.elrotor.vocphoto.db;

import android.app.Application;

public class MyApp extends Application {
    private SystemDBService systemDBService;

    public SystemDBService getSystemDBService() {
        return systemDBService;
    }

    public void setSystemDBService(SystemDBService sdbs) {
        this.systemDBService = sdbs;
    }
}
