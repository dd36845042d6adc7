package devicetest

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DevicePropertyItemBinding
import com.talrora.app.R

/**
 * Rows of the device test: title and value, the value green or red when it is judged, and an info
 * icon that shows the description.
 */
class DeviceInfoAdapter(private val items: ArrayList<DeviceInfoItem>) : RecyclerView.Adapter<DeviceInfoAdapter.ViewHolder>() {

    class ViewHolder(val binding: DevicePropertyItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val defaultValueColors = binding.textViewValue.textColors
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(DevicePropertyItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        binding.textViewKey.text = item.title
        binding.textViewValue.text = item.value
        item.isSufficient?.let {
            binding.textViewValue.setTextColor(ContextCompat.getColor(binding.root.context, if (it) R.color.positiveGreen else R.color.negativeRed))
        } ?: binding.textViewValue.setTextColor(holder.defaultValueColors)
        binding.imageViewDescription.visibility = if (item.description == null) View.GONE else View.VISIBLE
        binding.imageViewDescription.setOnClickListener {
            AlertDialog.Builder(it.context)
                .setTitle(item.title)
                .setMessage(item.description)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun getItemCount(): Int = items.size
}
