// Stand-in for Chemdah's Data: a value a quest task sets, as text.
package ink.ptms.chemdah.core

class Data(private val text: String) {
    override fun toString() = text
}
