/*
 * Supplies the argument-free navigation action from FirstFragment to SecondFragment, built from
 * its action ID, for NavController.navigate.
 */
package net.mivorio.dev58853.app253634.Fragment.introFragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.mivorio.dev58853.app253634.R

class FirstFragmentDirections private constructor() {
    companion object {
        fun actionFirstFragmentToSecondFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_firstFragment_to_secondFragment)
        }
    }
}
