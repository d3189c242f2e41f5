package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Models

/**
 * One row of the contacts screen: display name, contact id (as text, appended to the contacts
 * URI) and photo id (0 when the contact has no photo).
 */
class Contacts(var mName: String?, var mContactId: String, var mPhotoId: Int)
