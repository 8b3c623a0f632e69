package LottoBoethian

/** A host callback with no arguments: the chat asks the host to start the VPN service, or to open its paywall. */
fun interface AphorizeNonvocalness {
    fun invoke()
}
