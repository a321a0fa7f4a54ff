/*
 * Pairs a package name with an optional list of strings.
 */
package com.renlabex.cms.net.model

class InstalledEntity(var pkg: String, var list: List<String>?)
