/*
 * Shows a list of music files in a RecyclerView and opens the editor for the one the user picks.
 * When its boolean argument is true it loads history records from the database helper; otherwise
 * it passes its own list to the helper's date filter. onActivityCreated wires the layout manager,
 * adapter and data, and plays an animated empty state when the list has no items. RestoreToDefault
 * and SearchQuery each swap in a fresh adapter and reload musicFiles. While started, the fragment
 * is registered on the default EventBus so waveform completion events can redraw matching visible
 * rows.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Fragments

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.facebook.ads.InterstitialAd
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_Editor
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Adapters.Adapter_Selection
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.DataBase.DBHelper
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Entities.WaveFormCompletionEvent
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.MusicFile
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.ViewHolders.Viewholder_SelectionItem
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.CustomTextView
import net.mivorio.dev58853.app253634.R
import net.mivorio.dev58853.app253634.cutter.Utils.LocaleHelper
import net.mivorio.dev58853.app253634.cutter.Views.LeftWaveInView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask

/**
 * Registers itself as the adapter's callback, so taps on a row's edit action arrive in OnItemEdit.
 */
class Fragment_Selection : Fragment(), PopupMenu.OnMenuItemClickListener,
    Adapter_Selection.SelectionAdapterCallback {
    private var interstitialAd: InterstitialAd? = null
    /**
     * When true, OnItemEdit shows the interstitial if it has loaded, instead of opening the editor
     * itself.
     */
    private var adEnabled = false
    /**
     * Holds the last file passed to OnItemEdit; reading it before the first edit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var globalMusicfile: MusicFile
    private var adapter: Adapter_Selection? = null
    /**
     * List size recorded at the end of onActivityCreated; RestoreToDefault reloads only when the
     * current size differs from it.
     */
    private var itemCount = 0
    private var dbHelper: DBHelper? = null
    /**
     * Null when there is no arguments bundle; every check uses == true, so null behaves like
     * false.
     */
    private var isHistory: Boolean? = null
    /**
     * Bundle key for the history flag; newInstance reads it from a fresh instance because it is
     * not a constant.
     */
    val history = "History"
    private var musicFiles: ArrayList<MusicFile> = ArrayList()
    private lateinit var context:Context
    private fun applyDateFilter(): ArrayList<MusicFile> {
        // Needs dbHelper, which is set in onActivityCreated; before that the !! throws.
        return dbHelper!!.FilterMusicByDate(musicFiles)
    }

    /**
     * Makes the empty-state container visible and clears the old image first, so a stale drawable
     * never shows during a reload.
     */
    private fun showEmptyState() {
        requireView().findViewById<RelativeLayout>(R.id.history_empty_state_Container).visibility =
            View.VISIBLE
        requireView().findViewById<ImageView>(R.id.history_empty_state).setImageDrawable(null)
        requireView().findViewById<ImageView>(R.id.history_empty_state).setBackgroundDrawable(null)
        // Returning here leaves the container visible with an empty image and unchanged texts.
        if(requireActivity().isFinishing) return
        var mDrawable: AnimatedVectorDrawableCompat? = null
        if (isHistory == true) {
                mDrawable = AnimatedVectorDrawableCompat.create(
                    this.requireActivity(),
                    net.mivorio.dev58853.app253625.R.drawable.history_empty_state_animation
                )
                requireView().findViewById<CustomTextView>(R.id.no_data_text1).text = requireActivity().getString(net.mivorio.dev58853.app253625.R.string.your_records_are_clean)
                requireView().findViewById<CustomTextView>(R.id.no_data_text2).text = requireActivity().getString(net.mivorio.dev58853.app253625.R.string.no_history_yet_download_contents_and_it_will_show_up_here)
            }
        else {
            // In this branch only the first text is replaced; the second keeps whatever the layout
            // or an earlier call gave it.
            mDrawable = AnimatedVectorDrawableCompat.create(
                this.requireActivity(),
                net.mivorio.dev58853.app253625.R.drawable.music_empty_state_animation
            )
            requireView().findViewById<CustomTextView>(R.id.no_data_text1).text = requireActivity().getString(
                net.mivorio.dev58853.app253625.R.string.nothing_here_only_cool_ghosts
            )
        }
        requireView().findViewById<ImageView>(R.id.history_empty_state).clearAnimation()
        // AnimatedVectorDrawableCompat.create can return null, in which case this !! throws.
        mDrawable!!.setVisible(false, false)
        requireView().findViewById<ImageView>(R.id.history_empty_state).setImageDrawable(mDrawable)
        mDrawable.start()
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(
                requireView().findViewById<CustomTextView>(R.id.no_data_text1),
                "translationY",
                -requireView().findViewById<CustomTextView>(R.id.no_data_text1).height.toFloat(), 0f
            ),
            ObjectAnimator.ofFloat(
                requireView().findViewById<CustomTextView>(R.id.no_data_text1),
                "alpha",
                0f,
                1f
            )
        )
        set.duration = 500
        // The 1550 ms delay plus 500 ms duration makes the first text finish at 2050, the value
        // passed to the second text's wave-in.
        set.startDelay = 1550
        set.start()
        LeftWaveInView.doWaveInAnimForView(
            OvershootInterpolator(),
            2050,
            requireView().findViewById<CustomTextView>(R.id.no_data_text2),
            true
        )
    }

    private fun openEditor(file: MusicFile) {
        requireActivity().startActivity(
            requireActivity().intentFor<Activity_Editor>(
                Activity_Editor.KEY_SOUND_COLUMN_path to file.musicPath,
                Activity_Editor.KEY_SOUND_COLUMN_title to file.musicTitle
            ).newTask()
        )
        // Zero resources suppress the window transition animation for the editor launch.
        requireActivity().overridePendingTransition(0, 0)
    }

    override fun OnItemEdit(file: MusicFile) {
        globalMusicfile = file
            // With ads on and the ad loaded, the editor is not opened here; the file is kept in
            // globalMusicfile. The !! throws if interstitialAd is null while adEnabled is true.
            if (adEnabled) {
                if (interstitialAd!!.isAdLoaded)
                    interstitialAd!!.show()
                else openEditor(globalMusicfile)
            } else openEditor(file)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Returning false leaves the menu item click unhandled.
        return false
    }
    fun RestoreToDefault(){
        // E.g. a search cut 12 items to 3, so 3 != 12 and the list is rebuilt; a search that also
        // returned 12 items leaves the results shown.
        if(itemCount != musicFiles.size)
        {
            musicFiles.clear()
            adapter!!.ClearData()
            adapter = null
            adapter = Adapter_Selection()
            adapter!!.setCallback(this)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            // Refills the existing list with addAll, whereas onActivityCreated points musicFiles
            // at the helper's list.
            if (isHistory == true) musicFiles.addAll(dbHelper!!.HistoryRecords)
            else applyDateFilter()
            adapter!!.updateData(musicFiles, requireActivity())
        }
    }

    /**
     * A null s becomes the text "null" through Kotlin's toString on a nullable receiver.
     */
    fun SearchQuery(s: String?) {
                musicFiles.clear()
                adapter!!.ClearData()
                adapter = null
                adapter = Adapter_Selection()
                adapter!!.setCallback(this)
                requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
               // The helper receives musicFiles itself, and the adapter is then given that list.
               dbHelper!!.SearchSongByTitle(
                    s.toString(),
                    musicFiles
                )
                adapter!!.updateData(musicFiles, requireActivity())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applies the stored locale before any text is shown.
        LocaleHelper.onCreate(activity)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(activity)
        musicFiles = ArrayList()
        adapter = Adapter_Selection()
        adapter!!.setCallback(this)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
            dbHelper = DBHelper.getInstance(this.requireActivity().baseContext)
            // newInstance always supplies a bundle, so a missing key yields the default false.
            isHistory = arguments?.getBoolean(history, false)

                if(isHistory == true){
                    // musicFiles now refers to the object the helper returned, so later clear
                    // calls act on that object.
                    musicFiles = dbHelper!!.HistoryRecords
                }
            else this.applyDateFilter()

        adapter!!.updateData(musicFiles, requireActivity())
        itemCount = musicFiles.size
        // An empty list plays the empty-state animation; otherwise the container is hidden.
        if (itemCount == 0)
            this.showEmptyState()
        else requireView().findViewById<RelativeLayout>(R.id.history_empty_state_Container).visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(net.mivorio.dev58853.app253625.R.layout.fragment_selection_cutter, container, false);
    }

    // Redraws the waveform of the visible item whose file matches the finished event
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = false)
    fun onMessageEvent(event: WaveFormCompletionEvent) {
        // The cast throws ClassCastException unless the layout manager set in onActivityCreated is
        // still a LinearLayoutManager.
        val mLayoutManager = requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager
        var firstVisibleItemPosition: Int =
            (mLayoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastVisibleItemPosition = mLayoutManager
            .findLastVisibleItemPosition()
        // Visits each position from first to last visible, inclusive. Rows scrolled off screen are
        // skipped, so their waveforms are left as they are; an empty list has no visible position.
        if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition <= lastVisibleItemPosition) while (true) {
            // Post-increment: position is the one checked on this pass, and the counter already
            // points at the next one.
            val position = firstVisibleItemPosition++
            if (musicFiles[position].musicPath!! == event.message) {
                ( requireView().findViewById<RecyclerView>(R.id.recycler_view)
                    .findViewHolderForPosition(position) as Viewholder_SelectionItem).DisplayWaveForm(
                    musicFiles[position].musicPath!!.hashCode(), 540
                )
            }
            if (firstVisibleItemPosition > lastVisibleItemPosition) {
                break
            }
        }
    }

    override fun onPause() {
        // Destroys the ad before super.onPause; adapter!! requires onActivityCreated to have run.
        interstitialAd?.destroy()
        super.onPause()
        adapter!!.OnPause()
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events reach the fragment only while started;
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {

        fun newInstance(history: Boolean?): Fragment_Selection {
            val fragment = Fragment_Selection()
            val args = Bundle(1)
            // A null history leaves the key out, which the reader treats as false; Bundle(1) only
            // sizes the map.
            if (history != null)
                args.putBoolean(fragment.history, history)
            fragment.arguments = args
            return fragment
        }
    }
}
