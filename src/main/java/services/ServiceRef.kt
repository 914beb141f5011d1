package services

import com.pelsanix.linkprotector.feature.services.UrlInterceptorService

/**
 * Hands the running interceptor service to a screen it starts (the blocked-site warning stamps
 * its lastScanTime when it closes).
 */
class ServiceRef(val service: UrlInterceptorService)
