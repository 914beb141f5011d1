package transactions

import com.pelsanix.linkprotector.core.account.view.TransactionHistoryActivity
import kotlinx.coroutines.CoroutineScope

/** Shows the loading dialog while the transaction history is fetched (the loader observer dismisses it). */
class TransactionLoader(private val activity: TransactionHistoryActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.showLoadingDialog()
    }
}
