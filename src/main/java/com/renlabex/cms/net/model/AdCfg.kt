/*
 * Per-network ad settings: ids, app name and optional slot configuration.
 */
package com.renlabex.cms.net.model

class AdCfg {
  var ad_id=""
  var app_id=""
  var app_name=""
  var slot_cfg: SlotCfg? = null
}
