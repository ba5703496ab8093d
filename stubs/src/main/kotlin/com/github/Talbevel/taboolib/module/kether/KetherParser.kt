// Stand-in for TabooLib's Kether parser annotation: the start class hands each annotated method's parser to Kether.register.
package com.github.Talbevel.taboolib.module.kether

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class KetherParser(val value: Array<String>, val namespace: String = "kether", val shared: Boolean = false)
