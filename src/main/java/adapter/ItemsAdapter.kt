/*
 * Shows each ChatLockEntry in items as a row with its name and a lock switch, and writes every
 * switch change straight to LockDatabaseHelper.setLock under that entry's id. The entry object is
 * updated as well, so a row that scrolls away and is bound again shows the new state without the
 * list being reloaded from the database.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beldezo.chatlock.R
import com.beldezo.chatlock.lock.activity.MainActivity
import database.LockDatabaseHelper
import model.ChatLockEntry

/**
 * Rows of the locked chats: the chat or group name and a switch that stores isLock 1 (on) or 0
 * (off) for that row.
 */
class ItemsAdapter(
    private val context: Context,
    private val items: ArrayList<Any>,
    private val activity: MainActivity
) : RecyclerView.Adapter<ItemsAdapter.ViewHolder>() {
    /**
     * One helper serves the whole adapter, and every row's switch writes through it.
     */
    private val db = LockDatabaseHelper(context)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)!!
        val switchLock: Switch = view.findViewById(R.id.switchLock)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_chat, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every element of items must be a ChatLockEntry, or this cast throws ClassCastException.
        val entry = items[position] as ChatLockEntry
        holder.tvName.text = entry.username
        // Cleared first so that setting the recycled row's state writes nothing.
        holder.switchLock.setOnCheckedChangeListener(null)
        // A null isLock is not equal to 1, so such a row shows the switch off.
        holder.switchLock.isChecked = entry.isLock == 1
        holder.switchLock.setOnCheckedChangeListener { _, checked ->
            entry.isLock = if (checked) 1 else 0
            db.setLock(entry.id, entry.isLock)
        }
    }
}
