/*
 * Hosts the ringtone cutter's main screen. On creation it applies the locale, sets up the toolbar,
 * asks for storage permissions, schedules the waveform cache service and a MediaStore fetch, and
 * registers a receiver for music players' broadcasts when read access is already granted. When
 * loading finishes, the FinishedLoading callback swaps in a Fragment_Selection, which then
 * receives every search-box text change. Premiumer billing is bound in onResume and unbound in
 * onPause, and the music receiver is unregistered in onDestroy.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Fragments.Fragment_Selection
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Receivers.MusicActivityTracker
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Services.GenerateWaveFormCache
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils.MediaStoreFetcher
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils.SharedPref

import io.github.tslamic.prem.Premiumer

import net.mivorio.dev58853.app253625.R
import net.mivorio.dev58853.app253634.cutter.Listeners.onLoadingListener
import net.mivorio.dev58853.app253634.cutter.Utils.Constants
import net.mivorio.dev58853.app253634.cutter.Utils.LocaleHelper

class Activity_Main : AppCompatActivity(), SearchView.OnQueryTextListener, onLoadingListener {

    /**
     * Set by showSelectionFragment and null until loading finishes, so search text typed before
     * then is dropped.
     */
    private var selectionFragment: Fragment_Selection? = null

    private var billingRequestCode = 0
    private var premiumer: Premiumer? = null
    private var sharedPref: SharedPref? = null
    /**
     * Non-null only after RunMusicTrackerReceiver has run, which is how onDestroy decides whether
     * to unregister.
     */
    private var musicTracker: MusicActivityTracker? = null

    fun getFragment(): Fragment_Selection? {
        return selectionFragment
    }

    fun setFragment(selectionFragment: Fragment_Selection?) {
        this.selectionFragment = selectionFragment
    }

    /**
     * Builds a new fragment on each call and replaces whatever is in fragment_container, so a
     * repeated call swaps in a fresh instance instead of stacking one; the transaction is not
     * added to the back stack.
     */
    private fun showSelectionFragment(resume: Boolean?) {
        val mainFragment = Fragment_Selection.newInstance(resume)
        setFragment(mainFragment)
        val fm = supportFragmentManager
        fm.beginTransaction().replace(R.id.fragment_container, mainFragment).commit()
    }

    /**
     * Called through onLoadingListener; it passes null for resume, so the fragment is built
     * without a resume flag.
     */
    override fun FinishedLoading() {
        showSelectionFragment(null)
    }


    /**
     * Starts the service 10000 ms (10 s) later; Handler() binds to the calling thread's looper,
     * which is the main thread when called from onCreate.
     */
    fun RunBackGroundServices() {
        // Start the waveform cache service after a delay
        Handler().postDelayed({
            startWaveFormService(this)
        }, 10000)

    }

    private fun startWaveFormService(context: Context){
        val waveFormServices = Intent(context, GenerateWaveFormCache::class.java)
        startService(waveFormServices)
    }

    /**
     * Listens for the metadata and play-state broadcasts of several music players; the receiver is
     * kept in musicTracker so that onDestroy unregisters the same instance.
     */
    fun RunMusicTrackerReceiver() {
        val musicActionsFilter = IntentFilter()
        musicActionsFilter.addAction("com.android.music.metachanged")
        musicActionsFilter.addAction("fm.last.android.metachanged")
        musicActionsFilter.addAction("fm.last.android.playbackpaused")
        musicActionsFilter.addAction("com.sec.android.app.music.metachanged")
        musicActionsFilter.addAction("com.nullsoft.winamp.metachanged")
        musicActionsFilter.addAction("com.amazon.mp3.metachanged")
        musicActionsFilter.addAction("com.miui.player.metachanged")
        musicActionsFilter.addAction("com.miui.player.playstatechanged")
        musicActionsFilter.addAction("com.real.IMP.metachanged")
        musicActionsFilter.addAction("com.sonyericsson.music.metachanged")
        musicActionsFilter.addAction("com.rdio.android.metachanged")
        musicActionsFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged")
        musicActionsFilter.addAction("com.andrew.apollo.metachanged")
        musicActionsFilter.addAction("com.htc.music.metachanged")
        musicActionsFilter.addAction("com.spotify.music.playbackstatechanged")
        musicActionsFilter.addAction("com.spotify.music.metadatachanged")
        musicTracker = MusicActivityTracker()
        registerReceiver(musicTracker, musicActionsFilter)
    }

    override fun onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // it is skipped when musicTracker is null.
        musicTracker?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleHelper.onCreate(this)
        setContentView(R.layout.activity_main_cutter)

        val contentView = window.decorView.findViewById<View>(android.R.id.content)
        onSNACK(contentView)

        window.statusBarColor = ContextCompat.getColor(this, R.color.background_Night)

        val toolbar: Toolbar = findViewById(R.id.toolbar_cutter)
        setSupportActionBar(toolbar)
        // The permission dialog answers asynchronously, so the read checks further down see the
        // state from before the user responds.
        requestAppPermissions()
        sharedPref = SharedPref(this)
        // Records under Constants.FIRST_TIME that the app has now been opened.
        sharedPref?.SaveBoolean(Constants.FIRST_TIME, false)

        // Run the background services
        RunBackGroundServices()

        // Run Music Activity
        if (hasReadPermissions()) {
            // Registered only if read access exists at creation; onRequestPermissionsResult only
            // logs, so a grant given in the dialog takes effect on the next creation.
            RunMusicTrackerReceiver()
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Portrait is forced only below Android O (API 26).
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // MediaStore Fetcher
        Handler().postDelayed({ fetchMediaStore(this) }, 1000)

    }

    /**
     * Runs 1 s after onCreate and returns silently without read permission. The activity is passed
     * for both arguments: it is the context, and it implements onLoadingListener, whose
     * FinishedLoading shows the selection fragment.
     */
    private fun fetchMediaStore(activity: Activity_Main) {
        if (!hasReadPermissions()) return
        MediaStoreFetcher(activity, activity)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.cutter_toolbar, menu)
        (menu.findItem(R.id.cutter_search).actionView as SearchView).setOnQueryTextListener(this)
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var i = 0
        val len = permissions.size
        while (i < len) {
            val permission = permissions[i]
            // Logs each requested permission with its result: 0 for granted, -1 for denied.
            Log.e("Permission $permission", "Value" + grantResults[i])
            i++
        }
    }

    private fun hasReadPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(baseContext,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun hasWritePermissions(): Boolean {
        return ContextCompat.checkSelfPermission(baseContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun requestAppPermissions() {
        // Below Lollipop (API 21) nothing is requested.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        Log.e("Permission", "hasWritePermissions" + hasWritePermissions())
        if (hasReadPermissions() && hasWritePermissions()) {
            return
        }
        // Both storage permissions are requested together with request code 1, even when one of
        // them is already held.
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        selectionFragment?.SearchQuery(newText)
        // Returning false leaves the SearchView to do its default handling after the fragment has
        // been given the text.
        return false
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results whose code differs from billingRequestCode are offered to the premiumer,
        // and only when one exists.
        if(requestCode != billingRequestCode && premiumer != null) {
            if (premiumer!!.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data)
            }
            return
        }
    }


    override fun onResume() {
        super.onResume()
            // The bind here is paired with the unbind in onPause, so the billing connection is
            // held only while the activity is in the foreground.
            premiumer?.bind()
        }


    override fun onPause() {
        super.onPause()
        premiumer?.unbind()
    }


    fun onPurchase(){
        premiumer?.purchase(this)
    }

    override fun onBackPressed() {
        // Finishes directly instead of using the default back handling, so nothing is popped from
        // a fragment back stack.
        finish()
    }

    fun onSNACK(view: View) {
        val snackbar: Snackbar = Snackbar.make(view,  "Fetching data, Please wait.", Snackbar.LENGTH_SHORT)
                .setAction("Action", null)
        snackbar.setActionTextColor(Color.BLACK)
        val snackbarView: View = snackbar.view
        snackbarView.setBackgroundColor(resources.getColor(R.color.background_Night))
        // The snackbar's text view is found by the snackbar_text id from the de.mateware.snacky R
        // class and recoloured white against the night background.
        val textView = snackbarView.findViewById<TextView>(de.mateware.snacky.R.id.snackbar_text)
        textView.setTextColor(Color.WHITE)
        snackbar.show()
    }
}
