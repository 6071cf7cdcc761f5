// Stand-in for Firebase Cloud Messaging's SDK (not served here): a push message; notification is
// null for a data-only one.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification?) {

    class Notification(val title: String?, val body: String?)
}
