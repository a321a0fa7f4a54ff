/*
 * A callback with a single no-argument method that implementers handle.
 */
package com.ym.orchard.page.user.service

interface StepCountListener {
    fun countStep()
}
