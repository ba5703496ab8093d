// Stand-in server: where everything that reaches the console, a player or a stand-in is printed, each line led by who got it.
package standin

object Out {
    @Volatile
    var sink: (String) -> Unit = { println(it) }

    fun say(who: String, text: String?) = synchronized(this) { sink("[$who] $text") }
}
