package com.pelsanix.linkprotector.core.settings.viewmodel

import app.api.CallerInterface
import app.sync.BaseViewModel

/** The settings screen's view model: it makes no request of its own; the screen observes the base loader and results. */
class SettingsViewModel(caller: CallerInterface) : BaseViewModel(caller)
