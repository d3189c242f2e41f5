/*
 * Sets up the application-wide libraries once in onCreate and keeps a static reference to itself
 * for code that has no context. The consent information is read there once and then held for the
 * ad screens. The waveform job queue is built lazily on first request, and the cache folder is
 * created on demand.
 */
package net.mivorio.dev58853.app253634.Activity;

import android.app.Application;
import android.content.ContextWrapper;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Entities.AppJobCreator;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPump;

import java.io.File;

/**
 * The application: sets up EasyPrefs, ViewPump, Picasso, the consent information and evernote's
 * job manager at start, and holds the job queue and the cache folder of the ringtone cutter.
 */
public class App extends Application {

    /** The running application, read by the cutter's adapters and jobs (and by getInstance). */
    public static App UILapplication;
    public ConsentInformation consentInformation;
    private JobManager jobManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance returns this application from here on, including during
        // the setup below.
        UILapplication = this;

        new Prefs.Builder()
                .setContext(this)
                .setMode(ContextWrapper.MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        ViewPump.init(ViewPump.builder().build());

        // Picasso.get() takes its context from here (library providers are not merged). A host
        // that creates the application again in the same process (tests) keeps the first one.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // Picasso is already set up.
        }

        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // Registers the job creator with the android-job scheduler, which is separate from the
        // waveform queue returned by getJobManager.
        com.evernote.android.job.JobManager.create(this).addJobCreator(new AppJobCreator());
    }

    public static synchronized App getInstance() {
        return UILapplication;
    }

    /** The job queue that computes the cutter's waveforms in the background. */
    public synchronized JobManager getJobManager() {
        // The method is synchronized, so concurrent first calls still build only one queue.
        if (jobManager == null) {
            // One to three consumer threads run jobs. A further consumer starts once there are
            // more than three jobs per running consumer, and idle extra consumers end after 120
            // seconds.
            Configuration configuration = new Configuration.Builder(this)
                    .minConsumerCount(1)
                    .maxConsumerCount(3)
                    .loadFactor(3)
                    .consumerKeepAlive(120)
                    .build();
            jobManager = new JobManager(configuration);
        }
        return jobManager;
    }

    /** The folder of the cached waveforms. */
    public File getCache() {
        File cache = new File(getCacheDir(), "waveforms");
        // The folder is created on first use. It lies inside the app cache, which the system may
        // clear, so a missing waveform file is a normal case.
        if (!cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }
}
