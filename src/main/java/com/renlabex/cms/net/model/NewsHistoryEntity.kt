/*
 * Serializable record of a news title, image and URL.
 */
package com.renlabex.cms.net.model

import java.io.Serializable

class NewsHistoryEntity(var title: String, var image: String, var url: String) : Serializable
