/*
 * Shows the contacts screen's list, one row per Contacts entry with its name and photo. The click
 * listener is set once per holder in onCreateViewHolder and reports the holder's current adapter
 * position to Activity_ContactsChoice.onItemClicked. The activity must therefore look that
 * position up in the same list the adapter holds; updateData swaps the list and redraws every row.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Adapters

import android.content.ContentUris
import android.net.Uri
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Activties.Activity_ContactsChoice
import com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models.Contacts

import net.mivorio.dev58853.app253625.R

/**
 * One row per contact (photo and name); a tap hands the row's position to the contacts screen.
 */
class Adapter_Contacts(
    private val activity: Activity_ContactsChoice,
    private var contacts: ArrayList<Contacts>
) : RecyclerView.Adapter<Adapter_Contacts.ContactHolder>() {

    class ContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photo: ImageView = itemView.findViewById(R.id.contact_photo)
        val name: TextView = itemView.findViewById(R.id.contact_name)
    }

    fun updateData(list: ArrayList<Contacts>) {
        contacts = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_contact_cutter, parent, false)
        val holder = ContactHolder(view)
        // The position is read when the click happens, not when the row is bound, so it stays
        // correct after rows move.
        view.setOnClickListener { activity.onItemClicked(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: ContactHolder, position: Int) {
        val contact = contacts[position]
        holder.name.text = contact.mName
        // The contact's own photo when it has one, else the placeholder.
        holder.photo.setImageURI(
            if (contact.mPhotoId != 0) Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.mContactId.toLong()),
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY
            ) else null
        )
        // A contact whose photo id is 0 gets a null URI and no drawable, so the placeholder is
        // shown instead.
        if (holder.photo.drawable == null) {
            holder.photo.setImageResource(R.drawable.ic_contact_placeholder)
        }
    }

    override fun getItemCount(): Int = contacts.size
}
