/*
 * Pairs an AppsFlyer dev key with an ID; either may be null.
 */
package app.valrevel

class AppsflyerResult(val afDevKey: String?, val afId: String?)
