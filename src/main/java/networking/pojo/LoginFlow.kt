/*
 * Data class of string, integer and boolean settings, with equals, hashCode, toString and copy
 * generated from every constructor property.
 */
package networking.pojo

/**
 * Only frenabled and referenceUploaded are var, so only those two can change after construction.
 */
data class LoginFlow(
	val appName: String,
	val commentSize: Int,
	val dayClosureFormFlag: Boolean,
	val frFeedbackEnabled: Boolean,
	var frenabled: Boolean,
	val isFRUploadMandatory: Boolean,
	val locationSyncFlag: Boolean,
	val managerFlag: Boolean,
	val managerWorkLocationFlag: Boolean,
	val noOfUploadAttempts: Int,
	val otpenabled: Boolean,
	val peopleFirstDownloadUrl: String,
	val peopleFirstFlag: Boolean,
	val peopleFirstIntent: String,
	val peopleFirstSupportedVersion: String,
	val readOnlyFlag: Boolean,
	var referenceUploaded: Boolean,
	val symptomCheckerFlag: Boolean,
	val terminalAttendanceFlag: Boolean,
	val wfhRadius: String
)
