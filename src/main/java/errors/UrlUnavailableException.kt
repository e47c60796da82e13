/*
 * Takes no arguments, so every instance carries the same fixed message.
 */
package errors

class UrlUnavailableException : Exception("No URL is available")
