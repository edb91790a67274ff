/*
 * Holds shared constants: two status codes, the event names that each event class passes as
 * eventName, and the keys under which values are stored in an event's property map.
 */
package com.galsavik.media.analyticslib.data.model

object EventsInfo {

    const val STATUS_WAIT = 0
    const val STATUS_OK = 1

    /**
     * Each name is used by one class: heartbeat by HeartBeatEvent, media_end by MediaEndEvent,
     * media_start by MediaStartEvent, and the two failure names by MediaStartFailureEvent and
     * MediaPlayFailureEvent. As const vals they are inlined at compile time, so a changed value
     * reaches only code that is recompiled.
     */
    const val EVENT_HEART_BEAT = "heartbeat"
    const val EVENT_MEDIA_END = "media_end"
    const val EVENT_MEDIA_START = "media_start"
    const val EVENT_MEDIA_START_FAILURE = "media_start_failure"
    const val EVENT_MEDIA_PLAY_FAILURE = "media_play_failure"

    //keys of payload
    const val KEY_EVENT_NAME = "key"
    /**
     * All keys land in one map per event, so two keys with the same string would overwrite each
     * other.
     */
    const val KEY_UID = "uid"
    const val KEY_CELL_ID = "cellid"
    const val KEY_MCC = "mcc"
    const val KEY_MNC = "mnc"
    const val KEY_RSSI = "rssi"
    const val KEY_LAC = "lac"
    const val KEY_SS = "ss"
    const val KEY_APP_VERSION_CODE = "avc"
    const val KEY_APP_VERSION_NAME = "avn"
    const val KEY_OS_VERSION = "osv"
    const val KEY_DEVICE_ID = "did"
    const val KEY_IP_ADDRESS = "ip"
    const val KEY_RESOLUTION = "res"
    const val KEY_MANUFACTURER = "mnu"
    const val KEY_DEVICE_TYPE = "dtpe"
    const val KEY_PCI = "pci"
    const val KEY_TAC = "tac"
    const val KEY_RSRP = "rsrp"
    const val KEY_RSRQ = "rsrq"
    const val KEY_APP_KEY = "akey"
    const val KEY_EVENT_TIME = "rtc"
    const val KEY_TIME_BEFORE_NOW = "timeBeforeNow"
    const val KEY_NETWROK_TYPE = "nwk"
    const val KEY_PLATFORM = "pf"
    const val KEY_MODEL = "mod"
    const val KEY_ORIENTATION = "ori"
    const val KEY_SESSION_ID = "sessionid"
    /**
     * KEY_STARTUP_TIME is written by MediaStartEvent. The duration and buffer keys are written by
     * MediaEndEvent, the content, channel, program and media URL keys by BaseMediaEvent, and the
     * error keys by MediaFailureEvent.
     */
    const val KEY_STARTUP_TIME = "startuptime"
    const val KEY_DURATION = "d"
    const val KEY_BUFFER_COUNT = "bc"
    const val KEY_BUFFER_DURATION = "bd"
    const val KEY_BUFFER_DURATION_LIST = "bdl"
    const val KEY_CONTENT_TYPE = "contenttype"
    const val KEY_CONTENT_ID = "cid"
    const val KEY_CONTENT_TITLE = "title"
    const val KEY_CHANNEL_ID = "chid"
    const val KEY_CHANNEL_NAME = "channelname"
    const val KEY_PROGRAM_NAME = "programname"
    const val KEY_NETWROK_CARRIER = "carrier"
    const val KEY_MEDIA_URL = "mediaurl"
    const val KEY_IDAMID = "idamid"
    const val KEY_CRMID = "crmid"
    const val KEY_ERROR_CODE = "errorcode"
    const val KEY_ERROR_MSG = "errormessage"
    const val KEY_TAC_ID = "tac_id"
}
