/*
 * Empty model class with no fields or behavior defined here.
 */
package com.renlabex.cms.ad.upload.model

class AdGdtEntity
