/*
 * Collapses the floating widget by showing the small collapse view and hiding the expanded
 * container, the visibility FloatingViewService.isCollapsed reads.
 */
package com.calnevia.capture.service;

import android.view.View;

class CollapseClickListener implements View.OnClickListener {
    final FloatingViewService service;

    CollapseClickListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.collapseView.setVisibility(View.VISIBLE);
        service.expandedContainer.setVisibility(View.GONE);
    }
}
