/*
 * Asks for permission to modify system settings before moving on to MainActivity. The first button
 * shows a dialog: Allow opens the system write-settings screen, and Deny finishes the activity. If
 * the permission is already held, the button moves on at once instead. Back in onResume, a granted
 * permission swaps in the second button. Every route to MainActivity goes through
 * openMainActivity, which writes a preference and finishes the host activity.
 */
package net.mivorio.dev58853.app253634.Fragment.introFragments

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.pixplicity.easyprefs.library.Prefs
import net.mivorio.dev58853.app253634.Activity.MainActivity
import net.mivorio.dev58853.app253634.R
import net.mivorio.dev58853.app253634.databinding.FragmentThirdBinding

@Suppress("DEPRECATION")
class ThirdFragment : Fragment() {
    /**
     * Set in onCreateView and read through getBinding, whose !! throws if it is used before the
     * view is inflated.
     */
    private var binding: FragmentThirdBinding? = null
    private lateinit var mContext: Context
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    private fun getBinding(): FragmentThirdBinding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentThirdBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The second button starts out opening MainActivity directly; showWriteSettingsDialog
        // later rebinds it to the storage permission check.
        getBinding().thirdNextButton2.setOnClickListener { v: View? ->
            onNextButton2Click(
                v!!
            )
        }

        getBinding().thirdNextButton.setOnClickListener { v: View? ->
            onNextButtonClick(
                v!!
            )
        }

    }

    private fun onNextButton2Click(v: View) {
        openMainActivity()
    }

    override fun onResume() {
        super.onResume()

        // Runs again when the user comes back from the write-settings screen, so a newly granted
        // permission swaps the buttons here.
        if (Settings.System.canWrite(mContext)) {
            getBinding().thirdNextButton.visibility = View.GONE
            getBinding().thirdNextButton2.visibility = View.VISIBLE

        }
    }

    private fun onNextButtonClick(v: View) {
        showWriteSettingsDialog(mContext)
    }


    fun requestAppPermissions() {
        Log.e("Permission", "hasWritePermissions" + hasWritePermissions())
        // Moves on at once if both storage permissions are held; otherwise asks for both with
        // request code 1, and the result goes to the hosting activity.
        if (hasReadPermissions() && hasWritePermissions()) {
            openMainActivity()
            return
        }
        ActivityCompat.requestPermissions(
            requireActivity(),
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            1
        )
    }

    private fun onPermissionButtonClick(v: View) {
        requestAppPermissions()
    }

    private fun hasReadPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun hasWritePermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Moves on straight away if system settings are already writable; otherwise it shows a dialog
     * that cannot be cancelled, so the user must pick Allow or Deny.
     */
    private fun showWriteSettingsDialog(context: Context) {
        if (Settings.System.canWrite(this.mContext)) {
            openMainActivity()
        } else {
            val builder = AlertDialog.Builder(context)
            builder.setCancelable(false)
            builder.setTitle("Grant Permission")
            builder.setMessage("Please allow " + getString(R.string.app_name) + " to modify system settings, this permission is requried to save and fetch custom ringtones.")
            builder.setPositiveButton("Allow") { di: DialogInterface, _: Int ->
                onGrantDialogAllow(di)
            }
            builder.setNegativeButton("Deny") { di: DialogInterface, _: Int ->
                onGrantDialogDeny(di)
            }
            builder.show()
        }
        // Runs in either branch, so afterwards the second button checks storage permissions
        // instead of opening MainActivity directly.
        getBinding().thirdNextButton2.setOnClickListener { v: View ->
            onPermissionButtonClick(
                v
            )
        }
    }

    private fun onGrantDialogAllow(di: DialogInterface) {
        di.dismiss()
        checkWriteSettingsAndProceed()
    }

    private fun onGrantDialogDeny(di: DialogInterface) {
        di.dismiss()
        activity?.finish()
    }

    private fun checkWriteSettingsAndProceed() {
        // Rechecks because the permission may have changed since the dialog opened; if it is still
        // missing, the settings screen opens and onResume picks up the change on return.
        if (Settings.System.canWrite(mContext)) {
            openMainActivity()
        } else {
            openWriteSettingsScreen()
        }
    }

    private fun openMainActivity() {
        // Writes a value under the firstTimeApp preference before MainActivity is started and this
        // activity is finished.
        Prefs.putString("firstTimeApp", "asdsadsad")
        val intent = Intent(context, MainActivity::class.java)
        startActivity(intent)
        activity?.finish()
    }

    private fun openWriteSettingsScreen() {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        intent.data = Uri.parse("package:" + activity?.packageName)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // If no activity handles the intent, the error is only printed and the user stays on
            // this screen.
            e.printStackTrace()
        }
    }

}
