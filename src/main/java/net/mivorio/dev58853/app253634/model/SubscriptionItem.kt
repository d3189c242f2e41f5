/*
 * Holds the display and identity strings of one subscription product, each defaulting to empty.
 */
package net.mivorio.dev58853.app253634.model

data class SubscriptionItem(
    var name: String = "",
    var price: String = "",
    var period: String = "",
    var productId: String = "",
    var description: String = ""
)
