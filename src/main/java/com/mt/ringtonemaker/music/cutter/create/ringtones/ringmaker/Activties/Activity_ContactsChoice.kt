/*
 * Lets the user pick a contact and sets that contact's custom ringtone to a URI passed in the
 * launching intent. onCreate reads the URI from the extras, then loads every contact into the
 * adapter through getContacts. Each change to the search text queries the provider again, and the
 * result replaces both the contacts field and the adapter data, so list positions stay in step.
 * onItemClicked maps a row position back to that list, writes the ringtone, and finishes.
 * Collapsing the search field also closes the screen.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Adapters.Adapter_Contacts
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.Contacts
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils.PermissionManager

import net.mivorio.dev58853.app253625.R
import net.mivorio.dev58853.app253634.cutter.Utils.LocaleHelper

class Activity_ContactsChoice : AppCompatActivity(), SearchView.OnQueryTextListener {
    private var toolbar: Toolbar? = null
    private var searchView: SearchView? = null
    private var recyclerView: RecyclerView? = null
    private var contactsAdapter: Adapter_Contacts? = null
    /**
     * Same list object the adapter shows; onItemClicked indexes into it by adapter position.
     */
    private var contacts: ArrayList<Contacts>? = null

    /**
     * Stays null when there are no extras or neither key is present, and then onItemClicked writes
     * nothing.
     */
    private var ringtoneUri: Uri? = null

    companion object {
        var RINGTONE_URI = "RINGTONE_URI"
        var FILE_NAME = "FILE_NAME"

        @SuppressLint("Recycle")
        fun getContacts(context: Context, searchQuery: String): ArrayList<Contacts> {
            // The argument wraps the search text in % on both sides, so any name containing it
            // matches, e.g. "an" matches "Dan".
            val selection = "(DISPLAY_NAME LIKE ?)"
            val list = ArrayList<Contacts>()

            val cursor =
                context.contentResolver.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.CUSTOM_RINGTONE, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LAST_TIME_CONTACTED, ContactsContract.Contacts.STARRED, ContactsContract.Contacts.TIMES_CONTACTED, ContactsContract.Contacts.PHOTO_ID), selection, arrayOf("%$searchQuery%"),
                    "STARRED DESC, TIMES_CONTACTED DESC, LAST_TIME_CONTACTED DESC, DISPLAY_NAME ASC"
                )

            // A null cursor or an empty result gives an empty list rather than an error.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Indices follow the projection order: 2 is DISPLAY_NAME, 0 is _ID and 6 is
                    // PHOTO_ID. The other projected columns are not read here.
                    list.add(Contacts(cursor.getString(2), cursor.getString(0), cursor.getInt(6)))
                } while (cursor.moveToNext())
            }
            cursor?.close()
            return list
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LocaleHelper.onCreate(this)

//        Getting Uri
        ringtoneUri = if (intent.extras != null) {
            // A Uri extra takes priority; otherwise the FILE_NAME string is parsed into a Uri.
            if (intent.extras!![RINGTONE_URI] is Uri) {
                intent.extras!![RINGTONE_URI] as Uri
            } else {
                val fileName = intent.getStringExtra(FILE_NAME)
                fileName?.let { Uri.parse(it) }
            }

        } else {
            null
        }
        setContentView(R.layout.activity_choose_contact_cutter)

        contacts = ArrayList()
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle(R.string.contacts)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(applicationContext)

        // Initial load with no filter, in the provider's starred, most-contacted order.
        contacts = getContacts(this, "")
        contactsAdapter = Adapter_Contacts(this, contacts!!)
        recyclerView!!.adapter = contactsAdapter

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        searchView =
            MenuItemCompat.getActionView(menu.findItem(R.id.menu_search)) as SearchView
        // Typing is routed to onQueryTextChange, which does the filtering.
        searchView!!.setOnQueryTextListener(this)
        // Start searching right away
        searchView!!.isIconified = false
        //Close activity on SearchView collapsing
        MenuItemCompat.setOnActionExpandListener(
            menu.findItem(R.id.menu_search),
            object : MenuItemCompat.OnActionExpandListener {
                override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                    // Leaving search mode is treated as leaving the screen.
                    finish()
                    return false
                }

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    return true
                }
            })
        // The field opens expanded at start, so its collapse later means the user backed out.
        menu.findItem(R.id.menu_search).expandActionView()
        return super.onCreateOptionsMenu(menu)
    }

    fun onItemClicked(adapterPosition: Int) {
        // Proceeds only when the list exists, the PermissionManager check returns true and a
        // ringtone URI was received.
        if (contacts != null && PermissionManager.checkAndRequestContactsPermissions(this) && ringtoneUri != null) {
            // Guards against a position outside the current list, e.g. after a new search has
            // shrunk it.
            if (adapterPosition < contacts!!.size) {
                val contact = contacts!![adapterPosition]
                val contactUri = Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_URI,
                    contact.mContactId
                )
                val values = ContentValues()
                // The row is addressed by the contact id in the URI; CUSTOM_RINGTONE receives the
                // ringtone URI as a string.
                values.put("raw_contact_id", contact.mContactId)
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri!!.toString())
                contentResolver.update(contactUri, values, null, null)
                Toast.makeText(
                    this, "${resources.getText(R.string.Edit_Done_Toast)} ${contact.mName}",
                    Toast.LENGTH_SHORT
                )
                    .show()

                finish()
            }
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Submitting needs no extra work because results already follow every text change.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Each change queries the provider again and replaces both the field and the adapter data,
        // so clicks map to the rows shown.
        contacts = getContacts(this, newText)
        contactsAdapter!!.updateData(contacts!!)
        return false
    }
}
