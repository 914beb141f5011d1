package agniwall

import app.api.CallerInterface
import app.data.BaseRepository
import app.sync.BaseViewModel

/** The secure-browsing screen's view model: it runs the syncs started after signing in. */
class AgniWallViewModel(
    repository: BaseRepository,
    callerInterface: CallerInterface
) : BaseViewModel(callerInterface, repository)
