/*
 * Keeps the environment in a static field that initialize updates from ValsaNix. The base URL, the
 * pinning flag and the ids are all derived from that field.
 */
package utils

import android.os.Build
import java.util.UUID
import valsanix.ValsaNix

/**
 * Device details and the host of the environment passed to ValsaNix. The system property
 * "server.url" points every request at another host (this machine, for runs and tests); requests
 * to the environment's own host are pinned.
 */
class DeviceInfoHelper {
    companion object {
        private val hosts = mapOf(
            "prod" to "https://api.example/",
            "st" to "https://api.st.example/",
            "dev" to "https://api.dev.example/",
            "replica" to "https://api.replica.example/"
        )
        private var environment = "prod"

        /** Reads the environment last given to ValsaNix; any other value is production. */
        fun initialize() {
            // The value is lowercased and then looked up among the host keys: "DEV" becomes dev,
            // while "qa" or an empty string falls back to prod.
            environment = ValsaNix.environment.lowercase().takeIf { it in hosts } ?: "prod"
        }

        fun environment(): String = environment

        /**
         * True only when baseUrl is exactly the environment's own host, so any server.url override
         * turns pinning off.
         */
        fun isPinningEnabled(): Boolean = baseUrl() == hosts[environment]

        /**
         * environment is always a key of hosts, so getValue cannot throw; when server.url is set,
         * it replaces the host wholesale.
         */
        fun baseUrl(): String = System.getProperty("server.url", hosts.getValue(environment))

        /** The base URL without its trailing slash, for paths that start with one. */
        fun getBaseUrl(): String = baseUrl().removeSuffix("/")

        fun getAppId(): String = ValsaNix.appId

        /** The same id on every call for one device build. */
        fun deviceId(): String = UUID.nameUUIDFromBytes(
            (Build.MANUFACTURER + Build.MODEL + Build.DEVICE + Build.FINGERPRINT).toByteArray()
        ).toString()
    }
}
