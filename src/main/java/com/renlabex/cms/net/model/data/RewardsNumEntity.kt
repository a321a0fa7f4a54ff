/*
 * Holds a coin total as a string, so it must be converted before any arithmetic.
 */
package com.renlabex.cms.net.model.data

/*{"countCoins":"1200"}*/
class RewardsNumEntity {

    var countCoins: String = ""

}
