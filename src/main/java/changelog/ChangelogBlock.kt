package changelog

/** One release of the changelog: its version tag (e.g. "v2.0.11") and its notes as plain lines. */
class ChangelogBlock(val tag: String, val body: String)
