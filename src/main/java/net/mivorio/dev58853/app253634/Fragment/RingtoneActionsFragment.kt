/*
 * A bottom-sheet style dialog lists six things to do with one ringtone given in its arguments: set
 * it as ringtone, contact ringtone, alarm or notification, download it, or open it in the editor.
 * A click first shows a confirmation. On Ok, handleActionClick maps the row to an action constant.
 * startRingtoneAction then either reuses a file already in the download folder by calling onDone
 * directly, or starts DownloadAsyncTask, whose callbacks drive the progress HUD. onDone records
 * the download through Methods and routes by action to RingtoneActions, the MediaStore and contact
 * chooser, the editor, or straight to completion, where onRingtoneActionDone shows a message,
 * closes the sheet and shows any loaded interstitial. mContext, the arguments, the ad, the HUD and
 * ringtoneActions are all set up in onAttach, onCreate and onCreateView, before any row can be
 * clicked.
 */
package net.mivorio.dev58853.app253634.Fragment

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.google.android.gms.ads.rewarded.RewardedAd
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_ContactsChoice
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_Editor
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils.PermissionManager

import io.github.rupinderjeet.kprogresshud.KProgressHUD

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.mivorio.dev58853.app253634.R
import net.mivorio.dev58853.app253634.Activity.App
import net.mivorio.dev58853.app253634.Method.Methods
import net.mivorio.dev58853.app253634.SharedPref.Setting
import net.mivorio.dev58853.app253634.Utils.RingtoneActions
import net.mivorio.dev58853.app253634.Utils.updateOrInsertFileRow
import net.mivorio.dev58853.app253634.ads.Ad_Utils
import net.mivorio.dev58853.app253634.ads.fbads.FacebookInterstitialAd
import net.mivorio.dev58853.app253634.ads.gads.AdmobInterstitial
import net.mivorio.dev58853.app253634.asyncTask.DownloadAsyncTask
import net.mivorio.dev58853.app253634.cutter.Utils.Constants
import net.mivorio.dev58853.app253634.databinding.LayoutAudioSetasBinding

/**
 * The fragment is its own listener for row clicks, for the download task's callbacks and for
 * RingtoneActions, so every result of an action comes back into the overrides below.
 */
class RingtoneActionsFragment : DialogFragment(), View.OnClickListener,
    DownloadAsyncTask.DownloadTaskListener, RingtoneActions.RingtoneActionListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! calls hold only while the
     * view exists.
     */
    private var binding: LayoutAudioSetasBinding? = null

    /**
     * Set in onAttach and then used to build the HUD, the ads, DownloadAsyncTask, RingtoneActions
     * and the editor intent.
     */
    private lateinit var mContext: Context

    /**
     * The trimmed form builds the local file name download path + name + ".mp3". The untrimmed
     * form is passed to the editor as the title.
     */
    private lateinit var ringtoneName: String

    /**
     * Sent to DownloadAsyncTask only when no local copy of the file exists.
     */
    private lateinit var ringtoneUrl: String

    /**
     * Passed to methods.download at the start of every onDone, whether the file was just
     * downloaded or already present.
     */
    private lateinit var ringtoneId: String

    /**
     * Built once in initProgressHud, shown in onPre, and dismissed from onFinish,
     * onRingtoneActionDone and the contact and editor branches of onDone.
     */
    private lateinit var waitingDialog: KProgressHUD

    /**
     * loadInterstitialAd assigns at most one of these two, and onRingtoneActionDone checks the
     * AdMob one first.
     */
    private var admobInterstitial: AdmobInterstitial? = null

    private var facebookInterstitial: FacebookInterstitialAd? = null

    /**
     * Holds the row tapped in onClick until the confirmation's Ok button replays it through
     * performPendingAction.
     */
    private lateinit var selectedRingtoneView: View

    private lateinit var ringtoneActions: RingtoneActions
    var rewardedAd: RewardedAd? = null
    private lateinit var methods: Methods
    private val logTag = "javaClass"

    private fun fileExists(filePath: String): Boolean {
        return File(filePath).exists()
    }

    /**
     * Registers the file in the MediaStore as a ringtone, then opens Activity_ContactsChoice with
     * the resulting content URI so a contact can be picked. Any exception while registering
     * returns before the chooser opens.
     */
    private fun insertRingtoneFile(filePath: String) {
        var uri: Uri? = null

        try {
            val file = File(filePath)
            // Below Android 11 (API 30) the row points at the existing file through the DATA
            // column. From Android 11 on, a new row is inserted and the file's bytes are copied
            // into it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
                values.put(MediaStore.MediaColumns.TITLE, file.name)
                values.put(MediaStore.MediaColumns.SIZE, file.length())
                // This branch uses a fixed MIME string, while the newer branch derives it from the
                // file extension through getMIMEType.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
                values.put(MediaStore.Audio.Media.ARTIST, requireContext().resources.getString(R.string.app_name))
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)

                // Picks the audio collection URI for the storage volume that holds this path.
                uri = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)
                val contentResolver: ContentResolver = requireContext().contentResolver
                // An existing row with the same path is updated in place, so that repeated inserts
                // of one file leave no duplicate entries and keep the file.
                uri = contentResolver.updateOrInsertFileRow(uri!!, file.path, values)!!
            } else {
                val values = ContentValues()
                values.put(MediaStore.Audio.AudioColumns.TITLE, file.name)
                // For ".../Song.mp3" this yields the type MimeTypeMap lists for "mp3". An unknown
                // extension gives null, which leaves the column empty.
                values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, getMIMEType(filePath))
                values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.name)
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                values.put(MediaStore.Audio.Media.ARTIST, requireContext().resources.getString(R.string.app_name))
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true)

                val contentResolver: ContentResolver = requireContext().contentResolver
                // insert returns the new row's URI. A null result makes uri!! throw, and the outer
                // catch then returns without opening the chooser.
                uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
                val stream = contentResolver.openOutputStream(uri!!)
                stream.use { fos ->
                    val size = file.length().toInt()
                    val bytes = ByteArray(size)
                    try {
                        val input = BufferedInputStream(FileInputStream(file))
                        input.read(bytes, 0, size)
                        input.close()
                        fos!!.write(bytes)
                        fos.close()
                        fos.flush()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // No contact chooser for an entry without its sound.
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Kept in its own try, so a failure to start the chooser is only logged once the row
        // already exists.
        try {
            val intent = Intent(this.activity, Activity_ContactsChoice::class.java)
            intent.putExtra(Activity_ContactsChoice.RINGTONE_URI, uri)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each of the six rows maps to its action constant, with the trimmed name and ".mp3". A view
     * id not listed here does nothing.
     */
    private fun handleActionClick(v: View) {
        when (v.id) {
            R.id.ll_download -> {
                startRingtoneAction(ringtoneName.trim(), ".mp3", Constants.ringtoneAction_Download)
            }

            R.id.ll_ringtone_maker -> {
                startRingtoneAction(ringtoneName.trim(), ".mp3", Constants.ringtoneAction_Maker)
            }

            R.id.ll_set_alarm -> {
                startRingtoneAction(ringtoneName.trim(), ".mp3", Constants.ringtoneAction_Alarm)
            }

            R.id.ll_set_contact_ringtone -> {
                startRingtoneAction(ringtoneName.trim(), ".mp3", Constants.ringtoneAction_Contact)
            }

            R.id.ll_set_noti -> {
                startRingtoneAction(
                    ringtoneName.trim(),
                    ".mp3",
                    Constants.ringtoneAction_Notification
                )
            }

            R.id.ll_set_ring -> {
                startRingtoneAction(ringtoneName.trim(), ".mp3", Constants.ringtoneAction_Ringtone)
            }
        }
    }

    /**
     * When the ringtone permission check returns false, nothing else runs in this call, so the
     * chosen action is not queued for later.
     */
    private fun startRingtoneAction(
        fileTitle: String,
        fileExtension: String,
        actionType: String
    ) {
        if (PermissionManager.checkAndRequestRingtonePermission(requireActivity() as AppCompatActivity)) {
            // The local path is simpleDownloadPath + title + extension, for example download
            // folder + "Song" + ".mp3". A Download request for a file that exists only shows a
            // toast: no download, no onDone and no completion dialog.
            if (actionType == Constants.ringtoneAction_Download && fileExists(
                    Constants.simpleDownloadPath(
                        requireContext()
                    ) + fileTitle + fileExtension
                )
            ) {
                Log.w(logTag, "onCreate: yes file exist")
                Toast.makeText(
                    activity?.applicationContext,
                    "File already exists",
                    Toast.LENGTH_SHORT
                ).show()
            } else if (fileExists(
                    Constants.simpleDownloadPath(
                        requireContext()
                    ) + fileTitle + fileExtension
                )
            ) {
                Log.w(logTag, "onCreate: yes file exist")
                Toast.makeText(
                    activity?.applicationContext,
                    "File already exists... performing action",
                    Toast.LENGTH_SHORT
                ).show()
                onDone(
                    Constants.simpleDownloadPath(requireContext()) + fileTitle + fileExtension,
                    actionType
                )
            } else {
                Log.w(logTag, "onCreate: no file exist")
                // The four string parameters are the URL, the trimmed name, the extension and the
                // action. The task reports back through onPre, onDoing, onDone and onFinish, and
                // onDone receives the saved path together with the same action.
                DownloadAsyncTask(mContext, this).execute(
                    ringtoneUrl,
                    ringtoneName.trim(),
                    ".mp3",
                    actionType
                )
            }
        }
    }

    private fun initProgressHud() {
        // The HUD is only configured here, not shown. setCancellable(false) keeps the user from
        // closing it while an action runs.
        waitingDialog = KProgressHUD.create(mContext)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")
            .setDetailsLabel("Downloading data & performing action")
            .setCancellable(false)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
    }

    private fun loadInterstitialAd() {
        // No ad is requested when a subscription is active or consent does not allow ad requests.
        // When both networks are enabled, AdMob is chosen. The ad is only loaded here and shown
        // later in onRingtoneActionDone.
        if (!Setting.isSubActivated && App.getInstance().consentInformation.canRequestAds()) {
            if (Ad_Utils.getAdIds().isAdmob_status) {
                admobInterstitial = AdmobInterstitial(
                    mContext,
                    activity,
                    Ad_Utils.getAdIds().interstitial_id,
                    object : AdmobInterstitial.MyInterstitialAdListener {
                        override fun OnAdFailedToShowContent() {
                            Log.w(logTag, "admobInterstitial OnAdFailedToShowContent >>>>")
                        }

                        override fun OnAdFailedToLoad() {
                            Log.w(logTag, "admobInterstitial OnAdFailedToLoad >>>>")
                        }

                        override fun OnAdLoaded() {
                            Log.w(logTag, "admobInterstitial OnAdLoaded >>>>")
                        }

                        override fun OnAdDismissed() {
                            Log.w(logTag, "admobInterstitial OnAdDismissed >>>>")
                        }
                    }
                )
                admobInterstitial!!.loadAdmobInterstitial(Ad_Utils.getAdIds().interstitial_id)
            } else if (Ad_Utils.getAdIds().isFb_status) {
                facebookInterstitial = FacebookInterstitialAd(
                    mContext,
                    object : FacebookInterstitialAd.MyFacebookInterstitialListener {
                        override fun onAdDismissed() {
                            Log.w(logTag, "facebookInterstitial onAdDismissed >>>>")
                        }

                        override fun onAdFailedToLoaded(error: String?) {
                            Log.w(logTag, "facebookInterstitial onAdFailedToLoaded >>>>")
                        }

                        override fun onAdLoaded() {
                            Log.w(logTag, "facebookInterstitial OnAdLoaded >>>>")
                        }
                    },
                    Ad_Utils.getAdIds().fbinterstitial_id
                )
                facebookInterstitial!!.loadInterstitialAd(Ad_Utils.getAdIds().fbinterstitial_id)
            }
        }
    }

    private fun showActionPerformedDialog() {
        // Action performed confirmation
        val builder = AlertDialog.Builder(context)
        builder.setTitle("")
        builder.setMessage("Action performed.")
        // Both the dialog lambdas forward the DialogInterface and button index to a named helper,
        // which ignores them.
        builder.setPositiveButton("Ok") { dialog, which -> onActionPerformedOk(dialog, which) }
        builder.create().show()
    }

    private fun onActionPerformedOk(dialog: DialogInterface, which: Int) {
        // Calls this fragment's own onDestroyView, which sets binding to null and runs the base
        // teardown.
        this.onDestroyView()
    }

    private fun showPendingActionDialog() {
        // Pending action confirmation
        val builder = AlertDialog.Builder(context)
        builder.setTitle("")
        builder.setMessage("Action will be preformed after ad.")
        // The stored selectedRingtoneView is handled only when Ok is pressed. Dismissing the
        // dialog any other way runs no action.
        builder.setPositiveButton("Ok") { dialog, which -> performPendingAction(dialog, which) }
        builder.create().show()
    }

    // Helper function to handle the action after pending action dialog is confirmed
    private fun performPendingAction(dialog: DialogInterface, which: Int) {
        // Replays the row saved in onClick as if it had just been tapped.
        handleActionClick(selectedRingtoneView)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        // Ask for confirmation; the action runs once it is accepted
        showPendingActionDialog()
        // A null view keeps whatever row was stored before.
        if (v != null) {
            selectedRingtoneView = v
        }
    }

    /**
     * Called when the fragment is first created.
     *
     * @param savedInstanceState The saved instance state bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives null, and Kotlin's toString on null produces the text "null",
        // so these fields are never left uninitialised.
        ringtoneName = requireArguments().getString("ringtoneName").toString()
        ringtoneUrl = requireArguments().getString("ringtoneUrl").toString()
        ringtoneId = requireArguments().getString("ringtoneId").toString()
        methods = Methods(requireContext())
        Log.e(logTag, "onCreate: ringtoneUrl: $ringtoneId")
    }


    /**
     * Called when creating the view hierarchy for the fragment.
     *
     * @param inflater           The layout inflater for inflating the view.
     * @param container          The parent view in which the fragment UI will be placed.
     * @param savedInstanceState The saved instance state bundle.
     * @return The root view of the fragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The ad, the HUD and ringtoneActions are created together with the view, so they exist
        // before onViewCreated wires the row clicks.
        binding = LayoutAudioSetasBinding.inflate(inflater, container, false)
        loadInterstitialAd()
        initProgressHud()

        ringtoneActions = RingtoneActions(mContext, this)

        return binding!!.root
    }

    /**
     * Called when the view hierarchy associated with the fragment is being destroyed.
     */
    override fun onDestroyView() {
        // The binding is dropped before the base teardown, so later code can no longer reach the
        // destroyed views.
        binding = null
        super.onDestroyView()
    }

    /**
     * Callback method called when the asynchronous task is done.
     *
     * @param filePath       The result of the task.
     * @param ringtoneAction The action to be performed with the ringtone.
     */
    override fun onDone(filePath: String?, ringtoneAction: String?) {
        // The download is recorded first, for every action, including when the file was already on
        // disk.
        methods.download(ringtoneId)

        // Ringtone, notification and alarm all go to setFileAsRingtone with the action string.
        // RingtoneActions was given this fragment as its listener, so its result can return
        // through onRingtoneActionDone.
        if (ringtoneAction == Constants.ringtoneAction_Ringtone) {
            ringtoneActions.setFileAsRingtone(filePath!!, ringtoneAction!!)
        } else if (ringtoneAction == Constants.ringtoneAction_Contact) {
            // Contact branch: on the main thread, if the activity is present and not finishing,
            // the HUD is closed and the contacts permission is checked before the file is
            // registered. This branch does not call onRingtoneActionDone.
            CoroutineScope(Dispatchers.Main).launch {
                activity?.also {
                    if (!it.isFinishing) {
                        waitingDialog.dismiss()
                        if (PermissionManager.checkAndRequestContactsPermissions(activity)) {
                            insertRingtoneFile(filePath!!)
                        }
                    }
                }
            }

        } else if (ringtoneAction == Constants.ringtoneAction_Notification) {
            ringtoneActions.setFileAsRingtone(filePath!!, ringtoneAction!!)
        } else if (ringtoneAction == Constants.ringtoneAction_Alarm) {
            ringtoneActions.setFileAsRingtone(filePath!!, ringtoneAction!!)
        } else if (ringtoneAction == Constants.ringtoneAction_Download) {
            // A finished download needs no further work, so it goes straight to completion with an
            // empty action name.
            onRingtoneActionDone("")
        } else if (ringtoneAction == Constants.ringtoneAction_Maker) {
            // Only the HUD dismissal is posted to the main dispatcher. openEditor runs right away
            // on the calling thread, without waiting for that coroutine.
            CoroutineScope(Dispatchers.Main).launch {
                activity?.also {
                    if (!it.isFinishing) {
                        waitingDialog.dismiss()
                    }
                }
            }
            openEditor(filePath!!)

        }
    }

    /**
     * Callback method called when the asynchronous task is finished.
     */
    override fun onFinish() {
        // isAdded is checked first because requireActivity throws once the fragment is detached.
        if (isAdded && !requireActivity().isFinishing) {
            waitingDialog.dismiss()
        }
    }

    /**
     * Callback method called when the ringtone action is done.
     *
     * @param actionName The name of the action.
     */
    override fun onRingtoneActionDone(actionName: String) {
        // The confirmation dialog is shown whenever the activity exists, and only the HUD
        // dismissal checks for isFinishing.
        CoroutineScope(Dispatchers.Main).launch {
            activity?.also {
                showActionPerformedDialog()
                if (!it.isFinishing) {
                    waitingDialog.dismiss()
                }
            }
        }
        // Closes the sheet; the fragment manager then destroys its view and drops the binding.
        dismissAllowingStateLoss()

        // Once an AdMob object exists, the Facebook ad is never tried, even if the AdMob ad has
        // not loaded.
        if (admobInterstitial != null) {
            if (admobInterstitial!!.isAdLoaded()) {
                admobInterstitial!!.showAdmobInterstitial()
            }
        } else if (facebookInterstitial != null) {
            if (facebookInterstitial!!.isAdLoaded()) {
                facebookInterstitial!!.showFacebookInterstitialAd()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Full width, wrapped height
        val w = dialog!!.window
        w!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Called immediately after the view is created.
     *
     * @param view               The root view of the fragment.
     * @param savedInstanceState The saved instance state bundle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All six rows share this fragment's onClick, which routes them through the confirmation
        // dialog.
        binding!!.llSetRing.setOnClickListener(this)
        binding!!.llSetContactRingtone.setOnClickListener(this)
        binding!!.llSetAlarm.setOnClickListener(this)
        binding!!.llSetNoti.setOnClickListener(this)
        binding!!.llDownload.setOnClickListener(this)
        binding!!.llRingtoneMaker.setOnClickListener(this)
    }

    /**
     * Callback method called when the asynchronous task is doing its work.
     */
    override fun onDoing() {
        // The toast is posted to the main dispatcher, so it is made on the UI thread whichever
        // thread calls onDoing.
        CoroutineScope(Dispatchers.Main).launch {
            if (activity != null) {
                Toast.makeText(
                    activity?.applicationContext, "Downloading has been started",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Callback method called before the asynchronous task starts.
     */
    override fun onPre() {
        // Showing the HUD is posted to the main dispatcher for the same reason.
        CoroutineScope(Dispatchers.Main).launch {
            waitingDialog.show()
        }
    }

    /**
     * Callback method called to update the progress of the asynchronous task.
     *
     * @param progress The progress value as a string.
     */
    override fun onProgress(progress: String?) {
    }

    /**
     * Opens the editor with the local path and the untrimmed ringtone name. The activity is
     * started only while the fragment is still added.
     */
    private fun openEditor(filePath: String) {
        val intent = Intent(mContext, Activity_Editor::class.java)
        intent.putExtra(Activity_Editor.KEY_SOUND_COLUMN_path, filePath)
        intent.putExtra(Activity_Editor.KEY_SOUND_COLUMN_title, ringtoneName)
        if (isAdded) {
            startActivity(intent)
        }
    }

    /**
     * Takes the extension from the end of the path and looks it up in the platform MIME table. A
     * missing or unknown extension returns null.
     */
    fun getMIMEType(url: String?): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            val mime = MimeTypeMap.getSingleton()
            type = mime.getMimeTypeFromExtension(extension)
        }
        return type
    }
}
