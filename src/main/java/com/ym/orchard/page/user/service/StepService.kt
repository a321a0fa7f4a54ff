/*
 * Counts steps in a bound service. onCreate adds today's stored count from DBUtils and registers
 * on the step sensor. Each sensor event then adds its new steps, writes the total and pushes it to
 * the one registered UpdateUiCallBack. Binding hands out the service itself through StepBinder so
 * the caller can register.
 */
package com.ym.orchard.page.user.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils

import com.renlabex.cms.utils.Utils

/**
 * 计步服务：从计步传感器（优先 TYPE_STEP_COUNTER，没有就用 TYPE_STEP_DETECTOR）数今天的步数，
 * 接着数据库里今天已存的步数累加，每变一次就存库（DBUtils.setTodayStep）并告诉 UpdateUiCallBack。过了零点从 0 数起。
 */
class StepService : Service(), SensorEventListener {

    private var mCallback: UpdateUiCallBack? = null
    private var mSensorManager: SensorManager? = null
    /**
     * This is the day mStep belongs to; a new date seen in onSensorChanged resets the count.
     */
    private var mDate = Utils.getNowDate()
    private var mStep = 0
    /** 计步器上一次的读数（开机以来的总步数）；-1 表示还没读过。 */
    private var mLastCounter = -1f

    inner class StepBinder : Binder() {
        val service: StepService
            get() = this@StepService
    }

    override fun onBind(intent: Intent?): IBinder = StepBinder()

    override fun onCreate() {
        super.onCreate()
        DBUtils.getInstance().getTodayStep(mDate, object : DBCallback<String> {
            override fun onResult(code: Int, result: String) {
                if (TextUtils.isEmpty(result)) return
                // Using += keeps any steps sensed before this read returns; only the first stored
                // row's step is used, and a non-number counts as 0.
                mStep += Utils.str2listStep(result).firstOrNull()?.step?.toIntOrNull() ?: 0
                updateStepNum()
            }
        })
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        val sensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                ?: mSensorManager?.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)
        // Without either sensor nothing is counted, and only the stored count is shown.
        if (sensor != null) mSensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun onDestroy() {
        mSensorManager?.unregisterListener(this)
        super.onDestroy()
    }

    fun registerCallback(callback: UpdateUiCallBack) {
        mCallback = callback
        // A new callback is told the current count at once.
        updateStepNum()
    }

    /**
     * 把今天的步数再告诉一次界面（界面记下的起始步数变了之后调用）。
     */
    fun updateStepNum() {
        mCallback?.updateUi(mStep)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val steps = if (event.sensor.type == Sensor.TYPE_STEP_COUNTER) {
            val counter = event.values[0]
            // The counter gives a running total, so only the change counts: 1200 then 1215 adds
            // 15. The first reading, or one lower than the last, only sets the base.
            val delta = if (mLastCounter < 0 || counter < mLastCounter) 0 else (counter - mLastCounter).toInt()
            mLastCounter = counter
            delta
        } else {
            // A detector event's value is taken as its step count.
            event.values[0].toInt()
        }
        // Readings that only set the base store nothing and notify no one.
        if (steps <= 0) return
        val today = Utils.getNowDate()
        if (today != mDate) {
            // The count is reset before adding, so this event's steps start the new day.
            mDate = today
            mStep = 0
        }
        mStep += steps
        DBUtils.getInstance().setTodayStep(mDate, mStep.toString())
        updateStepNum()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
