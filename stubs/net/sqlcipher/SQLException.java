// Replacement for SQLCipher's SQLException, over Android's own SQLite; nothing here encrypts.
package net.sqlcipher;

public class SQLException extends android.database.SQLException {
}
