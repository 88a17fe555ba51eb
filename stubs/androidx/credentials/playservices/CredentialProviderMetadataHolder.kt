// Stand-in for androidx.credentials.playservices.CredentialProviderMetadataHolder (credentials-play-services-auth): the
// service of the manifest whose meta-data names the Google sign-in provider to Credential Manager. It is never started.
package androidx.credentials.playservices

import android.app.Service
import android.content.Intent
import android.os.IBinder

class CredentialProviderMetadataHolder : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
