package service

/**
 * A reference slot the bulk-detection screen keeps; it holds nothing.
 */
class ServiceRef
