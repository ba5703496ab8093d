// Stand-in for MythicMobs' PlaceholderMeta: what placeholders are read against.
package io.lumine.xikage.mythicmobs.skills.placeholders

interface PlaceholderMeta
