/*
 * Holds two payment status fields, and both are non-null strings starting as "".
 */
package com.renlabex.cms.net.model.data

class PayVerifyEntity{

    var status=""

    var payStatus=""


}
