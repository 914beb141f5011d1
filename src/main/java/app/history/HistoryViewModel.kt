package app.history

import app.data.BaseRepository
import app.feedback.FeedbackRepository
import app.api.CallerInterface
import app.sync.BaseViewModel

/**
 * historyApi and callerInterface are public so the fetcher functions can reach them.
 */
class HistoryViewModel(val historyApi: FeedbackRepository, val callerInterface: CallerInterface, repository: BaseRepository) : BaseViewModel(callerInterface, repository)
