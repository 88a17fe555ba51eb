// Stand-in for androidx.credentials.playservices.CredentialProviderPlayServicesImpl (credentials-play-services-auth: the
// Google sign-in provider that Play services supplies to Credential Manager; the Play services app is not on this
// machine). Credential Manager finds it as it finds the real one: by the meta-data androidx.credentials.CREDENTIAL_PROVIDER_KEY
// of CredentialProviderMetadataHolder in the app's manifest (when the system's own credential service is absent).
// For a GetGoogleIdOption it answers with a Google ID token credential for the first Google account that Android's
// AccountManager holds (type com.google), with no account NoCredentialException. The ID token is a JWT (unsigned,
// alg none: no Google signing key here) whose claims come from the request and the account: iss, aud (the option's
// server client id), sub (the account's user data "sub", else a stable number from its name), email (its name), name
// (its user data "name", if set), iat, exp and the option's nonce.
package androidx.credentials.playservices

import android.accounts.AccountManager
import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CreateCredentialRequest
import androidx.credentials.CreateCredentialResponse
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.CredentialProvider
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.ClearCredentialException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialNoCreateOptionException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import org.json.JSONObject
import java.util.Base64
import java.util.concurrent.Executor

class CredentialProviderPlayServicesImpl(private val context: Context) : CredentialProvider {
    override fun isAvailableOnDevice() = true

    override fun onGetCredential(context: Context, request: GetCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<GetCredentialResponse, GetCredentialException>) {
        val option = request.credentialOptions.filterIsInstance<GetGoogleIdOption>().firstOrNull()
        val accounts = AccountManager.get(this.context.applicationContext)
        val account = accounts.getAccountsByType("com.google").firstOrNull()
        if (option == null || account == null) {
            executor.execute { callback.onError(NoCredentialException("No Google account on this device")) }
            return
        }
        val name = accounts.getUserData(account, "name")
        val now = System.currentTimeMillis() / 1000
        val claims = JSONObject().put("iss", "https://accounts.google.com").put("aud", option.serverClientId)
            .put("sub", accounts.getUserData(account, "sub") ?: Integer.toUnsignedString(account.name.hashCode()))
            .put("email", account.name).put("email_verified", true).putOpt("name", name)
            .put("iat", now).put("exp", now + 3600).putOpt("nonce", option.nonce)
        val token = listOf("""{"alg":"none","typ":"JWT"}""", claims.toString()).joinToString(".", postfix = ".") {
            Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray())
        }
        val credential = GoogleIdTokenCredential.Builder().setId(account.name).setIdToken(token).setDisplayName(name).build()
        executor.execute { callback.onResult(GetCredentialResponse(credential)) }
    }

    override fun onCreateCredential(context: Context, request: CreateCredentialRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException>) =
        executor.execute { callback.onError(CreateCredentialNoCreateOptionException("No saving of credentials here")) }

    /** Nothing is kept between requests, so there is nothing to clear. */
    override fun onClearCredential(request: ClearCredentialStateRequest, cancellationSignal: CancellationSignal?,
        executor: Executor, callback: CredentialManagerCallback<Void?, ClearCredentialException>) =
        executor.execute { callback.onResult(null) }
}
