// Stand-in for the OpenVPN library's ConfigParser (de.blinkt.openvpn.core, not served): reads an OpenVPN config
// (options with plain or quoted arguments, inline <tag> blocks, # and ; comments) and turns its remotes into a VpnProfile.
package de.blinkt.openvpn.core

import de.blinkt.openvpn.VpnProfile
import java.io.IOException
import java.io.Reader

class ConfigParser {
    class ConfigParseError(reason: String) : Exception(reason)

    // option name -> the argument lists of each occurrence (name first; inline blocks: name, body)
    private val options = HashMap<String, MutableList<List<String>>>()

    @Throws(IOException::class, ConfigParseError::class)
    fun parseConfig(reader: Reader) {
        val lines = reader.readLines()
        var i = 0
        while (i < lines.size) {
            val line = lines[i++].trim()
            if (line.isEmpty() || line[0] == '#' || line[0] == ';') continue
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                val tag = line.substring(1, line.length - 1)
                val end = lines.subList(i, lines.size).indexOfFirst { it.trim() == "</$tag>" }
                if (end < 0) throw ConfigParseError("No closing tag </$tag> in the config")
                options.getOrPut(tag) { ArrayList() }.add(listOf(tag, lines.subList(i, i + end).joinToString("\n")))
                i += end + 1
                continue
            }
            val args = TOKEN.findAll(line).map { it.value }
                .takeWhile { !it.startsWith("#") && !it.startsWith(";") }
                .map { it.removeSurrounding("\"") }.toList()
            options.getOrPut(args[0]) { ArrayList() }.add(args)
        }
    }

    @Throws(ConfigParseError::class)
    fun convertProfile(): VpnProfile {
        val remotes = options["remote"] ?: throw ConfigParseError("No remote in the config")
        val defaultPort = options["port"]?.last()?.getOrNull(1) ?: "1194"
        val profile = VpnProfile("converted Profile")
        profile.mConnections = remotes.map { args ->
            if (args.size < 2) throw ConfigParseError("remote without a server: ${args.joinToString(" ")}")
            Connection().apply {
                mServerName = args[1]
                mServerPort = args.getOrNull(2) ?: defaultPort
            }
        }.toTypedArray()
        return profile
    }

    private companion object {
        val TOKEN = Regex("\"[^\"]*\"|\\S+")
    }
}
