package theme_engine.script.CommandParser;

/**
 * Marks whether the executor runs statements or skips an untaken branch.
 */
enum ExecState {
    STATE_UNKOWN,
    STATE_EXEC,
    STATE_IGNORE;
}
