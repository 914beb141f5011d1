package app.ui.auth

/** Marks a page of the onboarding pager (LottieTitleDescPagerFragment). */
interface ILottieDescInteractor
