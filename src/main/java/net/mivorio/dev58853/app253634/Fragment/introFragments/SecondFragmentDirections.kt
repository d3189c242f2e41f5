/*
 * Supplies the argument-free navigation action from SecondFragment to ThirdFragment, built from
 * its action ID, for NavController.navigate.
 */
package net.mivorio.dev58853.app253634.Fragment.introFragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import net.mivorio.dev58853.app253634.R

class SecondFragmentDirections private constructor() {
    companion object {
        fun actionSecondFragmentToThirdFragment(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_secondFragment_to_thirdFragment)
        }
    }
}
