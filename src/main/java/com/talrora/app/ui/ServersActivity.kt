/*
 * Lists servers from the view model in a RecyclerView and lets the user add or edit one through a
 * single-field URL dialog. The dialog opens from the Add menu item for a new server, or from
 * serverUpdates for an existing one. Its OK button hands the text to ServerUrlSaveListener, which
 * writes back through this activity's view model. Leaving the screen is blocked until the view
 * model reports a selected server.
 */
package com.talrora.app.ui

import com.talrora.boundrecycler.InterviewListAdapter
import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.talrora.dal.entities.Server
import app.databinding.AbstractAppBarListBinding
import app.ui.dialogs.setTitleRes
import ru.siisltd.surveystudio.R
import app.viewmodel.ServerViewModel

/**
 * Activity with servers list
 */
class ServersActivity() : BaseToolbarActivity() {
    /**
     * Internal so the save listener can reach it; it is created with the default provider factory
     * and first built when the adapter is set up in onCreate.
     */
    internal val viewModel: ServerViewModel by lazy {
        ViewModelProvider(this).get(ServerViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rows are bound with the view model and keyed by ServerIdSelector, so every server with a
        // null id shares key 0.
        val adapter: InterviewListAdapter<Server> = InterviewListAdapter.InterviewListAdapterBuilder<Server>(this, R.layout.recycler_server, 6)
            .setVariable(7, viewModel)
            .setIdSelector(ServerIdSelector)
            .build()

        viewModel.servers.observe(this) { list -> adapter.submitList(list) }

        //Layout binding
        val binding = DataBindingUtil.setContentView<AbstractAppBarListBinding>(this, R.layout.activity_servers)
        binding.viewModel = viewModel
        binding.serversList.layoutManager = LinearLayoutManager(this)
        binding.serversList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        binding.serversList.isNestedScrollingEnabled = false
        binding.serversList.adapter = adapter

        //launch dialog
        viewModel.serverUpdates.observe(
            this
        ) { server -> showServerDialog(server) }

        //Setup actionbar
        setupToolbarFromBinding(binding.includeToolbar, R.string.servers_list)
        // Toolbar back goes through onBackPressed below, so it is also blocked until a server is
        // selected.
        binding.includeToolbar.backButton.setOnClickListener { onBackPressed() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.servers_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuAdd) showServerDialog()
        // The Add item opens an empty dialog; the return value still comes from the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null server leaves the field empty and makes the listener add a new server; a given server
     * prefills its URL and is updated instead, though the title reads the same in both cases.
     */
    private fun showServerDialog(server: Server? = null) {
        val serverUrlView: EditText  = EditText(this)
        serverUrlView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        serverUrlView.isSingleLine = true
        serverUrlView.setText(server?.url)

        val builder = AlertDialog.Builder(this)
        builder.setTitleRes(R.string.servers_add_new)
        builder.setView(serverUrlView)
        builder.setPositiveButton(
            android.R.string.ok,
            ServerUrlSaveListener(serverUrlView, this, server)
        )
        builder.setNegativeButton(R.string.common_cancel,
            NoOpDismissListener
        )
        builder.create().show()
    }

    /**
     * Finishes only once a server is selected; otherwise a Snackbar asks for one and the activity
     * stays open.
     */
    override fun onBackPressed() {
        if (viewModel.hasSelectedServer()) {
            finish()
        } else {
            val rootView: View = findViewById(android.R.id.content)
            Snackbar.make(rootView, R.string.servers_please_select, Snackbar.LENGTH_LONG).show()
        }
    }
}
